/*
 * Presenter base typed on a BaseView subtype, adding no members to BasePresenter.
 */
package com.zalvoto.b_tvt_web.component.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class ComponentPresenterBase<V extends BaseView> extends BasePresenter<V> {
}
