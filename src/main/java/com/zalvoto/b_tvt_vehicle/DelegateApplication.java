/*
 * Application delegate registered as b-tvt-vehicle. Its only extra work is a debug log on
 * creation, and onCreateLazy defers to the base class.
 */
package com.zalvoto.b_tvt_vehicle;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_log.Logger;

@ApplicationDelegate(name = "b-tvt-vehicle")
public class DelegateApplication extends BaseAppLogic {
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.debug("TestApplication", "Application oncreate");
	}

	@Override
	public void onCreateLazy() {
		super.onCreateLazy();
	}
}
