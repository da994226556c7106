package com.zalvoto.b_tvt_web.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Presenter base of the plain web page; it adds nothing to BasePresenter.
 */
public abstract class BaseWebPresenter<V extends BaseView> extends BasePresenter<V> {
}
