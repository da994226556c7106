/*
 * Application delegate for the uni module that starts the DCloud uni mini-program SDK when it is
 * created. getInstance looks the delegate up through AppInject by name, so that string must match
 * the annotation's name.
 */
package com.zalvoto.b_tvt_uni;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_log.Logger;

import io.dcloud.feature.sdk.DCSDKInitConfig;
import io.dcloud.feature.sdk.DCUniMPSDK;

@ApplicationDelegate(name = "b-tvt-uni")
public class DelegateApplication extends BaseAppLogic {
	public static BaseAppLogic getInstance() {
		return AppInject.findDelegateApplication("b-tvt-uni");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initUniMp();
	}

	private void initUniMp() {
		// Launched mini-programs show the capsule button and are not allowed to keep running in
		// the background.
		DCSDKInitConfig config = new DCSDKInitConfig.Builder()
				.setCapsule(true)
				.setEnableBackground(false)
				.build();
		// mApplication is inherited from BaseAppLogic and must already be set by super.onCreate.
		DCUniMPSDK.getInstance().initialize(mApplication, config, new DCUniMPSDK.IDCUNIMPPreInitCallback() {
			@Override
			public void onInitFinished(boolean b) {
				// Initialisation finishes asynchronously, and the success flag is only logged.
				Logger.info("unimp", "onInitFinished----" + b);
			}
		});
	}

	@Override
	public void onCreateLazy() {
		super.onCreateLazy();
	}
}
