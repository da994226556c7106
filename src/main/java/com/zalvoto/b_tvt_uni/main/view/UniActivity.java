/*
 * Routed screen that launches a uni mini-program and then closes. initData requires
 * BaseServer.WXHTTPSADDRESS. It reads the component id from the intent and finds the wgt package
 * through FileUtils. It has DCUniMPSDK release the package to its run path and, on success, starts
 * it with a JSON payload of user name, stored app id and base URL. The user name comes from the
 * presenter's latest stored login record.
 */
package com.zalvoto.b_tvt_uni.main.view;

import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_uni.DelegateApplication;
import com.zalvoto.b_tvt_uni.R;
import com.zalvoto.b_tvt_uni.presenter.base.UniBasePresenter;
import com.zalvoto.b_tvt_uni.presenter.base.UniView;
import com.zalvoto.b_tvt_uni.presenter.user.UniUserNamePresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_net.retrofit.bean.BaseServer;

import io.dcloud.feature.sdk.DCUniMPSDK;

import org.json.JSONObject;

@Route(path = "/uni/UniActivity")
public class UniActivity extends BaseActivity<UniView, UniBasePresenter<UniView>> implements UniView {

	@Override
	protected int getLayoutId() {
		return R.layout.uni_activity_main;
	}

	@Override
	protected void initView(View view) {

	}

	protected void onViewClicked(View view) {

	}

	@Override
	protected void initData() {
		// The base URL goes into the launch payload, so without it the screen shows an error toast
		// and closes before any SDK call.
		if (BaseServer.WXHTTPSADDRESS == null) {
			showToast(getString(R.string.common_str_warr_wxinfo_error));
			finish();
			return;
		}
		openUniApp();
	}

	public void openUniApp() {
		openComponentFromIntent();
	}

	private void openComponentFromIntent() {
		// The id arrives as an ARouter extra; if the extra is absent, appid is null and is passed
		// on unchanged.
		String appid = getIntent().getStringExtra("ARouter_key_component_id");
		launchWgtApp(appid);
	}

	@Override
	protected UniBasePresenter<UniView> createPresenter() {
		return new UniUserNamePresenter();
	}

	@Override
	protected UniView createView() {
		return this;
	}

	private void launchWgtApp(String appid) {
		try {
			String runPath = FileUtils.findHybridPackage(this, appid);
			// When no package is found, nothing is launched.
			if (runPath != null) {
				// Unpack the wgt package, then start the mini-program with the user's session data
				DCUniMPSDK.getInstance().releaseWgtToRunPathFromePath(appid, runPath, (i, s) -> {
					// A result code of 1 means the package was released; any other code shows the
					// failure toast instead.
					if (i == 1) {
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("from", 1);
							jsonObject.put("userName", presenter.getUserName2());
							jsonObject.put("openId", PreferenceUtils.getString(DelegateApplication.getInstance().mApplication, "sp_app_id", null));
							jsonObject.put("baseUrl", BaseServer.WXHTTPSADDRESS);
							DCUniMPSDK.getInstance().startApp(this, appid, jsonObject);
							// Finishing after startApp takes this launcher screen off the back
							// stack.
							finish();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						showToast(getString(R.string.uni_str_warr_wgt_recycler_fail));
					}
					return null;
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showToast(String msg) {
		// Posting to the UI thread lets showToast be called from the SDK release callback.
		runOnUiThread(() -> ToastHelper.showToast(msg));
	}

	@Override
	public BaseActivity getActivity2() {
		return this;
	}
}
