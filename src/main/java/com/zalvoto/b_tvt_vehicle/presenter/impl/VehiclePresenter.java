/*
 * Concrete vehicle presenter with no members of its own; VehicleActivity creates it.
 */
package com.zalvoto.b_tvt_vehicle.presenter.impl;

import com.zalvoto.b_tvt_vehicle.presenter.base.VehicleBasePresenter;
import com.zalvoto.b_tvt_vehicle.presenter.base.VehicleView;

public class VehiclePresenter extends VehicleBasePresenter<VehicleView>{
}
