package com.zalvoto.b_tvt_vehicle.presenter.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * View contract of the vehicle screen; it adds nothing to BaseView.
 */
public interface VehicleView extends BaseView {
}
