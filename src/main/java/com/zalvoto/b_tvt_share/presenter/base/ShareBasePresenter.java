/*
 * Abstract base presenter for the share module; it adds no members to BasePresenter.
 */
package com.zalvoto.b_tvt_share.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class ShareBasePresenter<V extends BaseView> extends BasePresenter<V> {
}
