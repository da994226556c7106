/*
 * Abstract web presenter contract: subclasses report a URL's status as an int and open a URL.
 */
package com.zalvoto.b_tvt_web.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class WebBasePresenter<V extends BaseView> extends BasePresenter<V> {
	public abstract int queryUrlStatus(String url);

	public abstract void openUrl(String url);
}
