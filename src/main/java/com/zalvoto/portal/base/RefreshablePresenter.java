/*
 * Declares an abstract view-bound presenter with a single refreshData hook for subclasses.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 类 描 述: 需要刷新的View的Presenter层级
 */

public abstract class RefreshablePresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void refreshData();
}
