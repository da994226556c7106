/*
 * Base presenter for the uni module; subclasses supply the user name handed to the mini-program.
 */
package com.zalvoto.b_tvt_uni.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class UniBasePresenter<V extends BaseView> extends BasePresenter<V> {

	public abstract String getUserName2();
}
