/*
 * Presenter base that holds the current view; getView returns null before attachView and after
 * detachView.
 */
package com.zalvoto.f_tvt_base.base.mvp;

public abstract class BasePresenter<V extends BaseView> {
    protected final String className;

    private V view;

    public BasePresenter() {
        this.className = getClass().getName();
    }

    public V getView() {
        return view;
    }

    public void attachView(V _view) {
        view = _view;
    }


    public void detachView() {
        view = null;
        // The view is cleared first, so getView() is already null inside onDetached.
        onDetached();
    }

    public void onDetached() {
    }
}
