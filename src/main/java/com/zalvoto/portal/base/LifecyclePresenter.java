/*
 * Declares an abstract view-bound presenter with three hooks, for starting loading, stopping it
 * and releasing resources, all left to subclasses.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 类 描 述: 关于生命周期的Presenter层级
 */

public abstract class LifecyclePresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void releaseResources();

    public abstract void startLoading();

    public abstract void stopLoading();
}
