package com.zalvoto.portal.mvp.base;

/**
 * description:泛型为实现了{@link com.zalvoto.f_tvt_base.base.mvp.BaseView}的接口，主要绑定View<br>
 */
public abstract class BasePresenter<V extends com.zalvoto.f_tvt_base.base.mvp.BaseView> extends com.zalvoto.f_tvt_base.base.mvp.BasePresenter<V> {
}
