/*
 * Abstract base presenter for the vehicle module; it adds no members to BasePresenter.
 */
package com.zalvoto.b_tvt_vehicle.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class VehicleBasePresenter<V extends BaseView> extends BasePresenter<V> {
}
