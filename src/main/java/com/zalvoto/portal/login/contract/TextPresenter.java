/*
 * Presenter base whose subclasses must return a title string from loadTitle.
 */
package com.zalvoto.portal.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 列表控制的父类
 */
public abstract class TextPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract String loadTitle();
}
