/*
 * Vehicle module screen built on the shared BaseActivity MVP scaffold. It supplies a
 * VehiclePresenter as its presenter and itself as the VehicleView. Its layout id is 0, and its
 * view, click and data hooks have empty bodies.
 */
package com.zalvoto.b_tvt_vehicle.main.view;

import android.view.View;

import com.zalvoto.b_tvt_vehicle.presenter.base.VehicleBasePresenter;
import com.zalvoto.b_tvt_vehicle.presenter.base.VehicleView;
import com.zalvoto.b_tvt_vehicle.presenter.impl.VehiclePresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;

public class VehicleActivity extends BaseActivity<VehicleView, VehicleBasePresenter<VehicleView>>
		implements VehicleView {
	@Override
	protected int getLayoutId() {
		return 0;
	}

	@Override
	protected void initView(View view) {

	}

	protected void onViewClicked(View view) {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected VehicleBasePresenter<VehicleView> createPresenter() {
		return new VehiclePresenter();
	}

	@Override
	protected VehicleView createView() {
		// The activity is its own VehicleView, so the presenter calls back into this instance.
		return this;
	}

	@Override
	public BaseActivity getActivity2() {
		return this;
	}
}
