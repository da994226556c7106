/*
 * Process-wide setup and registry. onCreate stores the static instance and application context,
 * opens the "notes-db" database and its DaoSession on the calling thread, and registers a
 * ContextProvider with ServiceManager. It then starts a background thread that initializes
 * ConfigManager and adds the log writers. Activities passed to addActivity are kept in a list so
 * that finishAllActivities can close them together.
 */
package com.beldevo.activity;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.zalvoto.nvms2.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppLog;
import unnamed.BaseActivity;
import unnamed.ConfigManager;
import unnamed.ContextProvider;
import unnamed.DaoMaster;
import unnamed.DaoSession;
import unnamed.FileLogWriter;
import unnamed.FileUtil;
import unnamed.LogConfig;
import unnamed.LogcatWriter;
import unnamed.ServiceManager;

public class MyApplication extends Application {

	private static Context appContext;
	private DaoMaster.DevOpenHelper dbHelper;
	private SQLiteDatabase database;
	private DaoMaster daoMaster;
	private DaoSession daoSession;
	List<BaseActivity> activities = new ArrayList<>();
	private static MyApplication instance;


	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// This must be set before initLibraries and the background thread, because both read
		// appContext.
		appContext = getApplicationContext();
		initDatabase();
		// 初始化各库
		initLibraries();

		// 子线程初始化
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化配置管理器
				ConfigManager.getInstance().init(appContext);
				// Runs after ConfigManager.init on the same thread, so the writers are added only
				// after that call returns.
				initLogger(true);
			}
		}).start();
	}

	private void initLibraries() {
		ServiceManager.init(this);
		ServiceManager.register(new ContextProvider(appContext));
	}

	private void initLogger(boolean debug) {
		AppLog.enabled = debug;
		// With a root path "/r" and an app name "App", this builds "/r/App/logsys/logger/".
		String logPath = FileUtil.getRootPath(appContext) +
				"/" + appContext.getResources().getString(R.string.app_name) + "/logsys/logger/";
		LogConfig logConfig = LogConfig.newBuilder().setName("custom").setPath(logPath).build();
		AppLog.addWriter(new FileLogWriter(logConfig));

		AppLog.addWriter(new LogcatWriter());
	}


	public static Context getAppContext() {
		return appContext;
	}
	public static MyApplication getInstance(){
		return instance;
	}
	private void initDatabase() {
		dbHelper = new DaoMaster.DevOpenHelper(this, "notes-db", null);
		database = dbHelper.getWritableDatabase();
		daoMaster = new DaoMaster(database);
		daoSession = daoMaster.newSession();
		Log.d("MyApplication", "setDatabase: succ");
	}
	public DaoSession getDaoSession() {
		return daoSession;
	}
	// 添加Activity到容器中
	public void addActivity(BaseActivity activity) {
		// The contains check stops an activity from being listed twice, so each call finishes it
		// only once.
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}
	// 遍历所有Activity并finish
	public void finishAllActivities() {
		for (int i = 0; i < activities.size(); i++) {
			BaseActivity activity = activities.get(i);
			activity.finish();
			Log.d("MyApplication", "销毁了：" + activity);
		}
		activities.clear();
	}
}
