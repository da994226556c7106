/*
 * Empty abstract presenter bound to a BaseView type; it adds nothing to BasePresenter.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class ViewBoundPresenter<V extends BaseView> extends BasePresenter<V> {
}
