/*
 * Application delegate registered as b-tvt-web that writes a debug log on creation. getInstance
 * finds it through AppInject by the same name, so the annotation and lookup strings must stay in
 * step.
 */
package com.zalvoto.b_tvt_web;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_log.Logger;

@ApplicationDelegate(name = "b-tvt-web")
public class DelegateApplication extends BaseAppLogic {
	public static BaseAppLogic getInstance() {
		return AppInject.findDelegateApplication("b-tvt-web");
	}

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
