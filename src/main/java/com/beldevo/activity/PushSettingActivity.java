/*
 * Screen with two switches, face push and thumbnail, for the alarm controller of the first
 * registered controller. loadSettings restores the face flag from the "nvms_pushsetting_data"
 * preferences under a key built from the push address and port. It restores the thumbnail flag
 * from PrefsUtil only when featureLevel is at least 5. Saving passes both flags to
 * applyPushSettings, shows the progress bar and schedules a 10-second timeout; onSaveFinished
 * cancels the timeout, stores the flags on success and reports through SettingHandler.
 */
package com.beldevo.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.AppCompatImageView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalvoto.nvms2.R;

import java.lang.ref.WeakReference;

import unnamed.AlarmController2;
import unnamed.AlarmDetailDialog;
import unnamed.AppConfig;
import unnamed.BaseActivity;
import unnamed.LoginInfo;
import unnamed.OnSaveListener;
import unnamed.PrefsUtil;
import unnamed.PushInfoFactory;
import unnamed.ToastUtil;

public class PushSettingActivity extends BaseActivity implements OnSaveListener, View.OnClickListener {
	private AlarmController2 pushManager;
	private SettingHandler timeoutHandler;

	private TextView titleView;
	private AppCompatImageView backButton;
	private AppCompatImageView saveButton;
	private Button faceButton;
	private View thumbnailLayout;
	private Button thumbnailButton;
	private ProgressBar loadingBar;

	private boolean faceEnabled = false;
	/**
	 * Face flag as last stored, compared with faceEnabled to detect unsaved changes; the stored
	 * thumbnail flag has no field and is read from PrefsUtil each time.
	 */
	private boolean savedFaceEnabled = false;
	private boolean thumbnailEnabled = false;
	private PushInfoFactory pushInfoFactory;
	private LoginInfo pushInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushsetting);
		initViews();
		initManager();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void initViews() {
		titleView = findViewById(R.id.title);
		titleView.setText(R.string.Push_setting);
		
		saveButton = findViewById(R.id.title_btn);
		// The disabled drawable only changes the look: clicks still reach onClick, where
		// hasChanges decides whether anything is sent.
		saveButton.setBackground(getResources().getDrawable(R.drawable.configure_save_disable));
		saveButton.setVisibility(View.VISIBLE);
		findViewById(R.id.select_tx).setVisibility(View.GONE);

		backButton = findViewById(R.id.back);

		faceButton = findViewById(R.id.face_btn);

		thumbnailLayout = findViewById(R.id.rl_thumbnail);
		thumbnailButton = findViewById(R.id.thumbnail_btn);
		loadingBar = findViewById(R.id.loading);

		backButton.setOnClickListener(this);
		faceButton.setOnClickListener(this);
		thumbnailButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	private void initManager() {
		// get(0) requires the registry list to hold at least one entry.
		pushManager = AppConfig.controllerRegistry.getList().get(0).alarmController;
		// Registering as a listener is what routes the controller's result to onSaveFinished.
		pushManager.addListener(this);
		timeoutHandler = new SettingHandler(this);
		pushInfoFactory = new PushInfoFactory();

		loadSettings();
	}

	private void loadSettings() {
		pushInfo = pushInfoFactory.create();
		// 恢复设置
		SharedPreferences prefs = getSharedPreferences("nvms_pushsetting_data", Context.MODE_PRIVATE);
		// The key is the address and port joined with no separator, so each pair keeps its own
		// flag, which defaults to false.
		savedFaceEnabled = prefs.getBoolean(pushInfo.getAddress() + pushInfo.getPort(), false);
		Log.d("PushSettingActivity", "initState: save data :" + savedFaceEnabled);

		faceButton.setBackground(savedFaceEnabled ? getResources().getDrawable(R.drawable.switch_open) : getResources().getDrawable(R.drawable.switch_close));
		faceEnabled = savedFaceEnabled;
		if(AppConfig.featureLevel >= 5){
			thumbnailEnabled = PrefsUtil.getBoolean("thumbnail_flag", false);
			thumbnailButton.setBackground(thumbnailEnabled ? getResources().getDrawable(R.drawable.switch_open) : getResources().getDrawable(R.drawable.switch_close));
		}else{
			// Below feature level 5 the stored thumbnail flag is reset to false, so hasChanges
			// compares a false thumbnailEnabled against false.
			PrefsUtil.putBoolean("thumbnail_flag", false);
			thumbnailLayout.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back:
				Log.d("PushSettingActivity", "onClick: back");
				if(loadingBar.getVisibility() == View.VISIBLE){
					ToastUtil.show(getResources().getString(R.string.Rate_Messate_Later));
				}else{
					confirmExit();
				}
				break;
			case R.id.face_btn:
				faceEnabled = !faceEnabled;
				// Any toggle switches the save button to the active drawable, even when a second
				// toggle returns the switch to its saved value.
				saveButton.setBackground(getResources().getDrawable(R.drawable.logger_save_selector));
				faceButton.setBackground(faceEnabled ? getResources().getDrawable(R.drawable.switch_open)  : getResources().getDrawable(R.drawable.switch_close));
				break;
			case R.id.thumbnail_btn:
				thumbnailEnabled = !thumbnailEnabled;
				saveButton.setBackground(getResources().getDrawable(R.drawable.logger_save_selector));
				thumbnailButton.setBackground(thumbnailEnabled ? getResources().getDrawable(R.drawable.switch_open)  : getResources().getDrawable(R.drawable.switch_close));
				break;
			case R.id.title_btn:
				Log.d("PushSettingActivity", "onClick:  save btn");
				// Example: the saved face flag is off and the switch is toggled on and off again,
				// so hasChanges is false and nothing is sent.
				if(!hasChanges()){
					return;
				}
				saveSettings();
				loadingBar.setVisibility(View.VISIBLE);
				Message message = timeoutHandler.obtainMessage();
				message.what = 1;
				// Message 1 fires after 10000 ms unless onSaveFinished removes it first; a
				// successful result that arrives after the timeout still stores the flags.
				timeoutHandler.sendMessageDelayed(message, 10000);
				break;
			default:
				break;
		}
	}

	private boolean hasChanges() {
		return faceEnabled != savedFaceEnabled || thumbnailEnabled != PrefsUtil.getBoolean("thumbnail_flag", false);

	}

	private void saveSettings() {
		pushManager.applyPushSettings(faceEnabled, thumbnailEnabled);
		Log.d("PushSettingActivity", "Save: modifiy" + savedFaceEnabled);
	}

	private void confirmExit() {
		if(hasChanges()){
			final AlarmDetailDialog dialog = new AlarmDetailDialog(PushSettingActivity.this, true);
			dialog.setTitleText(getString(R.string.FaceFeature_Camera_Kindly_Reminder))
					.setMessageText(getString(R.string.Push_Setting_Tips))
					.setBackCancelable(false)
					.setOutsideTouchCancelable(false)
					.setListener(new AlarmDetailDialog.ConfirmListener() {
						@Override
						public void onConfirm() {
							// Confirming leaves without saving, and the switch changes are never
							// sent.
							dialog.dismiss();
							onBackPressed();
						}

						@Override
						public void onCancel() {
							dialog.dismiss();
						}
					});
			dialog.create();
			dialog.show();
		}else{
			onBackPressed();
		}
	}

	@Override
	public void onSaveFinished(boolean success) {
		timeoutHandler.removeMessages(1);
		if(success){
			Message message = timeoutHandler.obtainMessage();
			message.what = 2;
			timeoutHandler.sendMessage(message);
			// Updating savedFaceEnabled and PrefsUtil's thumbnail_flag makes hasChanges false
			// again, so back then leaves without the dialog.
			savedFaceEnabled = faceEnabled;

			SharedPreferences prefs = getSharedPreferences("nvms_pushsetting_data", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean(pushInfo.getAddress() + pushInfo.getPort(), faceEnabled);
			editor.commit();
			PrefsUtil.putBoolean("thumbnail_flag", thumbnailEnabled);
		}else{
			// A failed save only hides the bar, so the screen can be left or saved again.
			timeoutHandler.sendEmptyMessage(3);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key, so only the loading and unsaved-change checks
		// decide whether the screen closes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(loadingBar.getVisibility() == View.VISIBLE){
				ToastUtil.show(getString(R.string.Rate_Messate_Later));
			}else{
				confirmExit();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Static with a weak reference, so pending messages don't hold the activity, and messages that
	 * arrive after it is collected are dropped. It is created on the main thread, so its view
	 * changes run there whichever thread calls onSaveFinished.
	 */
	static class SettingHandler extends Handler {
		private WeakReference<PushSettingActivity> activityRef;

		public SettingHandler(PushSettingActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			PushSettingActivity activity = activityRef.get();
			if (activity != null) {
				// what 1 means a timeout, 2 a successful save and 3 a failed one; each of them
				// hides the progress bar.
				switch (msg.what){
					case 1:
						activity.loadingBar.setVisibility(View.GONE);
						ToastUtil.show(activity.getResources().getString(R.string.PushConfigure_Save_Timeout));
						break;
					case 2:
						activity.loadingBar.setVisibility(View.GONE);
						Log.d("PushSettingActivity", "subscriptionResult: 设置成功");
						ToastUtil.show(activity.getResources().getString(R.string.Local_GesturePsw_Succ));
						break;
					case 3:
						activity.loadingBar.setVisibility(View.GONE);
						break;
					default:
						break;
				}
			}
		}
	}

}
