/*
 * Service that polls whether the app's own process is in the foreground. When the app drops to the
 * background, it sends one AppStatusRecevier.ACTION_HOME_KEY broadcast. onStartCommand sets up the
 * ActivityManager and package name and starts the polling thread, and onDestroy stops it through
 * the shared isStop flag.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import java.util.List;

public class AppStatusService extends Service {
	/**
	 * Volatile because onDestroy writes it on one thread while the polling thread reads it.
	 */
	private volatile boolean isStop = false;
	private String packageName;
	/**
	 * True means the next background poll still needs to send a broadcast. It is set back to true
	 * once the app is seen in the foreground again.
	 */
	private boolean bFirstBack = true;    //第一次触发back

	private ActivityManager activityManager;

	@Override
	public IBinder onBind(Intent arg0) {
		// Binding is not supported; the service is only used through start requests.
		return null;
	}

	/**
	 * Matches the running process by its name against the package name. Only VISIBLE or FOREGROUND
	 * importance counts, so a process in the list with lower importance returns false. This relies
	 * on onStartCommand having set activityManager first.
	 */
	public boolean isAppOnForeground() {  
		List<ActivityManager.RunningAppProcessInfo> appProcesses =  
				activityManager.getRunningAppProcesses();  
		if (appProcesses == null){  
			return false;  
		}  
		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {  
			if (appProcess.processName.equals(packageName)) {  
				if(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE
						|| appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){ 
					return true;  
				}
			}  
		}  
		return false;  
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		isStop = true;
	}

	@Override
	@SuppressLint("NewApi")
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// These fields must be set before the thread below calls isAppOnForeground. Every
		// onStartCommand call also starts another polling thread.
		activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);  
		packageName = getPackageName();  
		IntentFilter intentFilter = new IntentFilter();  
		intentFilter.addAction("android.intent.action.MY_BROADCAST");  

		// 轮询应用是否在前台，切到后台时发送一次 home 键广播
		new Thread(){  
			@Override  
			public void run() {  
				try {  
					while (!isStop) {  
						// Polls every 100 ms. A sleep interrupted by a thread interrupt ends the
						// loop through the catch below.
						Thread.sleep(100);
						if(isAppOnForeground()){
							if(!bFirstBack)
							   bFirstBack = true;
						}else{  
							// Trace: foreground, then background, sends one broadcast and clears
							// the flag. Later background polls send nothing until a foreground
							// poll sets the flag again.
							if(bFirstBack){
								Intent intent = new Intent(AppStatusRecevier.ACTION_HOME_KEY);
								sendBroadcast(intent);
								bFirstBack = false;
							}
						}  
					}  
				} catch (Exception e) {  
					e.printStackTrace();  
				}    
			}  
		}.start();  


		// Returns the default start mode that Service provides.
		return super.onStartCommand(intent, flags, startId);
	}

}
