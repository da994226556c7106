/*
 * Launch screen that chooses, from saved preferences and the measured size of its own full-screen
 * layout, whether to go on to LoginActivity or to MainActivity2. onCreate runs the global setup
 * into the shared AppConfig fields, asks for portrait, reads the saved first-run marker into
 * firstLogin and attaches a one-shot global-layout listener. Once the layout has real dimensions,
 * that listener compares them with the stored screen size, writes the chosen size back into
 * AppConfig, starts the next activity and finishes this one.
 */
package com.beldevo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsoluteLayout;

import com.zalvoto.nvms2.R;
import com.beldevo.feedback.interfaceJNI;

import unnamed.AppConfig;
import unnamed.AppInitializer;
import unnamed.BaseActivity;

public class MainActivity extends BaseActivity {
	private AbsoluteLayout contentLayout = null;
	/**
	 * True unless the stored marker is "false" and AppConfig already holds a nonzero screen width
	 * and height; the layout callback uses it to pick its branch.
	 */
	boolean firstLogin = false;
	private Object lock = new Object();
	/**
	 * Set under lock by the first layout callback, so a second callback that is already queued
	 * returns without starting another activity.
	 */
	private boolean layoutHandled = false;

	public int getStatusBarHeight() {
		int identifier = 0;
		int height;
		// getIdentifier returns 0 when the platform has no such dimension resource, which the
		// check below turns into a height of 0.
		identifier = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0){
			height = getResources().getDimensionPixelSize(identifier);
		} else {
			height = 0;
		}
		return height;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 记录启动时间
		AppConfig.startTime = System.currentTimeMillis();
		// 初始化应用
		AppConfig.initApp(this);
		// 初始化C端
		interfaceJNI interfacejni = interfaceJNI.getInstance();

		// 设置屏幕方向竖屏
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		contentLayout = new AbsoluteLayout(this);
		contentLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 0, 0));
		AppConfig.osVersion = android.os.Build.VERSION.RELEASE;
		AppConfig.sdkVersion = android.os.Build.VERSION.SDK_INT;
		// The grouping is (SDK 16 and a release starting "4.1.1") or any release starting "4.1.0".
		// For example, "4.1.1" on SDK 16 is reported as 15, while "4.1.2" on SDK 16 stays 16.
		if((AppConfig.sdkVersion == 16 && AppConfig.osVersion.startsWith("4.1.1")) || AppConfig.osVersion.startsWith("4.1.0")){
			AppConfig.sdkVersion = 15;
		}
		// 获取应用版本名
		try {
			PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			AppConfig.appVersionName = info.versionName;
			AppConfig.appVersionCode = info.versionCode;
		} catch(PackageManager.NameNotFoundException e){
		}
		final SharedPreferences prefs = getSharedPreferences(getResources().getString(R.string.app_name) + AppConfig.appVersionName, 0);
		String firstLoginApp = prefs.getString("FirstLoginApp1", "");

		AppConfig.launchCount = AppConfig.readLaunchCount(this);
		if(AppConfig.launchCount >= 3){
			AppConfig.launchFlag = 1;
		} else {
			AppConfig.launchFlag = 0;
		}

		// A missing key reads as "", which makes firstLogin true; a zero width or height in
		// AppConfig does the same.
		if(firstLoginApp.equals("false") && AppConfig.screenWidth!=0 && AppConfig.screenHeight!=0){
			// 非首次运行
			firstLogin = false;
		} else {
			firstLogin = true;
		}

		AppConfig.statusBarHeight = getStatusBarHeight();
		Log.d("MainActivity", "height:" + AppConfig.statusBarHeight);
		new AppInitializer().init(this, this.getPackageName());
		
		this.setContentView(contentLayout);
		AppConfig.initConfig(prefs);

		// Width and height stay 0 until the first layout pass, so the size checks wait for this
		// callback instead of running in onCreate.
		contentLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				synchronized (lock) {
					contentLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					if (layoutHandled) {
						return;
					}
					layoutHandled = true;

					Intent it = null;
					if (firstLogin) {
						Log.d("MainActivity", "first login");
						AppConfig.screenWidth = contentLayout.getWidth();
						AppConfig.screenHeight = contentLayout.getHeight();
						Log.d("MainActivity", "onGlobalLayout: 3");
						it = new Intent(MainActivity.this, MainActivity2.class);
						startActivity(it);
						finish();
					} else {
						Log.d("MainActivity", "repeat login");
						// These stored sizes come from a preferences file named with
						// AppConfig.prefsPrefix, not from the app-name file opened in onCreate.
						final SharedPreferences prefs = getSharedPreferences(AppConfig.prefsPrefix + AppConfig.appVersionName, 0);
						AppConfig.screenWidth = prefs.getInt("screenwidth", 0);
						AppConfig.screenHeight = prefs.getInt("screenheight", 0);
						// Both stored values must equal the measured size; any difference,
						// including the 0 defaults, sends the user to MainActivity2 with the new
						// size.
						if (AppConfig.screenWidth == contentLayout.getWidth() && AppConfig.screenHeight == contentLayout.getHeight()) {
							if (AppConfig.forceLandscape) {
								setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
							}
							// Only this branch subtracts the status bar: a stored height of 1920
							// with a 72-pixel bar leaves 1848.
							AppConfig.screenHeight = AppConfig.screenHeight - AppConfig.statusBarHeight;
							setContentView(contentLayout);
							Log.d("MainActivity", "repeat login MainViewActivity");
							Log.d("MainActivity", "onGlobalLayout: 5");
							it = new Intent(MainActivity.this, LoginActivity.class);
							startActivity(it);
							finish();
						} else {
							Log.d("MainActivity", "repeat login MainActivity2");
							AppConfig.screenWidth = contentLayout.getWidth();
							AppConfig.screenHeight = contentLayout.getHeight();
							Log.d("MainActivity", "onGlobalLayout: 4");
							it = new Intent(MainActivity.this, MainActivity2.class);
							startActivity(it);
							finish();
						}
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		Log.d("MainActivity", "onDestroy: in");
	}
}
