/*
 * Landscape splash screen that records the display size, restores the saved configuration, sets
 * the data path and then opens LoginActivity, doing this only once the window is in landscape.
 * When the activity is created already in landscape, a one-shot global-layout listener does the
 * work using the measured layout. When a rotation arrives later, onConfigurationChanged posts to
 * orientationHandler, which reads the size from the default Display. loginStarted is shared, so
 * the handler returns early once either route has begun navigating.
 */
package com.beldevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.zalvoto.nvms2.R;

import unnamed.AppConfig;
import unnamed.AppLog;
import unnamed.BaseActivity;
import unnamed.FileUtil;

@SuppressLint("NewApi")
public class MainActivity2 extends BaseActivity {
	AbsoluteLayout layout;
	/**
	 * Guards the layout callback so its body runs at most once, even if a second call is already
	 * queued.
	 */
	private boolean orientationHandled = false;
	private boolean loginStarted = false;
	private Object lock = new Object();
	private String firstValue = "";
	private String secondValue = "";


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("MainActivity2", "MainActivity2 in");
		AppLog.info("MainActivity2.ORIENTATION:" + (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT));
		// In portrait this asks for landscape and returns before the layout exists, so layout
		// stays null and initApp is skipped here; the handler checks that null and runs initApp
		// itself.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			return;
		}
		// 离开启动页前的初始化操作
		AppConfig.initApp(this);


		layout = new AbsoluteLayout(this);
		layout.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		layout.setBackgroundResource(R.drawable.sflash_landscape);
		// Integer math, multiplying first: a 720 by 1280 screen gives logoWidth 450, logoTop 415
		// and icon_up_top 135, since 153600 / 1136 truncates to 135.
		int logoWidth = AppConfig.screenWidth * 400 / 640;
		int logoTop = (AppConfig.screenHeight - logoWidth) / 2;
		int icon_up_top = AppConfig.screenHeight * 120 / 1136;
		TextView icon_up = new TextView(this);
		layout.addView(icon_up);
		this.setContentView(layout);

		layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				synchronized (lock) {
					layout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					if (orientationHandled) {
						return;
					}
					orientationHandled = true;
					// 记录显示尺寸
					AppConfig.displayWidth = layout.getWidth();
					AppConfig.displayHeight = layout.getHeight();

					// If the window is still not landscape, this only asks for it, and the
					// configuration change that follows goes through the handler.
					if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
						setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					} else {
						SharedPreferences prefs = getSharedPreferences(AppConfig.prefsPrefix + AppConfig.appVersionName, 0);
						AppConfig.restoreConfig(prefs);
						// 应用数据保存路径
						AppConfig.setDataPath(FileUtil.getRootPath(MainActivity2.this) + AppConfig.dataSuffix);

						loginStarted = true;
						Intent it = new Intent(MainActivity2.this, LoginActivity.class);
						startActivity(it);
						finish();
					}
				}
			}
		});

		this.setContentView(layout);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// In landscape the work is posted to orientationHandler and runs on a later turn of the
		// main looper; any other orientation asks for landscape again instead of moving on.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 应用的显示窗口宽高确定后,跳转到登录页
			orientationHandler.sendEmptyMessage(0);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	// 横屏后记录显示尺寸并跳转到登录页
	Handler orientationHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			// Without this check, a repeated landscape change, or one that follows the layout
			// route, would start LoginActivity a second time.
			if (loginStarted) {
				return;
			}
			loginStarted = true;
			if (layout == null) {
				// 离开启动页前的初始化操作
				AppConfig.initApp(MainActivity2.this);
			}
			Display mDisplay = getWindowManager().getDefaultDisplay();
			AppConfig.displayWidth = mDisplay.getWidth();
			AppConfig.displayHeight = mDisplay.getHeight();

			SharedPreferences prefs = getSharedPreferences(AppConfig.prefsPrefix + AppConfig.appVersionName, 0);
			AppConfig.restoreConfig(prefs);
			// 应用数据保存路径
			AppConfig.setDataPath(FileUtil.getRootPath(MainActivity2.this) + AppConfig.dataSuffix);

			Intent it = new Intent(MainActivity2.this, LoginActivity.class);
			startActivity(it);
			finish();
		}
	};
}
