/*
 * Bridges the app-level broadcast ACTION_HOME_KEY to a HomeKeyListener. RegisterReceiver
 * subscribes this receiver through the stored Context, and onReceive forwards each matching
 * broadcast as HomeKeyClick.
 */
package com.beldevo.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class AppStatusRecevier extends BroadcastReceiver {
	public static final String ACTION_HOME_KEY = "com.beldevo.network.homekey";
	/**
	 * May stay null, in which case received broadcasts are ignored.
	 */
	private HomeKeyListener m_iHomeKeyListener = null; 
	private Context m_iContext;

	public AppStatusRecevier(Context context, HomeKeyListener listenner) {
		m_iHomeKeyListener = listenner;
		m_iContext = context;
	}

	public void setHomeKeyListener(HomeKeyListener listener) {
		m_iHomeKeyListener = listener;
	}

	public void RegisterReceiver() {
		// A null Context makes registration a silent no-op.
		if (m_iContext != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ACTION_HOME_KEY);
			m_iContext.registerReceiver(this, filter);
		}
	}
	
	/**
	 * Android throws IllegalArgumentException if this receiver was never registered, so call it
	 * only after RegisterReceiver.
	 */
	public void UnRegisterReceiver() {
		if (m_iContext != null)
			m_iContext.unregisterReceiver(this);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's contents are not inspected; any broadcast delivered through the filter
		// counts as one click.
		if(m_iHomeKeyListener != null)
			m_iHomeKeyListener.HomeKeyClick();
	}

}
