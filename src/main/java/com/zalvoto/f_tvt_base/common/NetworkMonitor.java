/*
 * Tracks whether Wi-Fi and mobile data are connected, as a ConnectivityManager network callback
 * whose two static flags are shared by every instance. onAvailable sets each flag whose transport
 * the legacy NetworkInfo query reports as connected or connecting. onLost clears the flags whose
 * transport no longer reports so, then compares them with their values from before the call. In
 * three cases it sends a local "on_net_die" broadcast. onCapabilitiesChanged only logs which
 * transport a validated network uses.
 */
package com.zalvoto.f_tvt_base.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;

/**
 * 网络变化监听器
 */
public class NetworkMonitor extends ConnectivityManager.NetworkCallback {
    /**
     * Static, so all callback instances read and write the same state; onAvailable only sets these
     * to true and onLost only sets them to false.
     */
    private static boolean wifiConnected, mobileConnected;

    //检测手机是否连接到mobile网络
    boolean isMobileConnected(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // If the device has no network of this type, getNetworkInfo gives null; the resulting
            // exception is caught and the method returns false.
            @SuppressLint("MissingPermission")
            NetworkInfo.State state = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
            // A network that is still connecting already counts as connected here.
            return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    //检测手机是否连接到wifi网络
    boolean isWifiConnected(Context context) {
        try {
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission")
            NetworkInfo.State state = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
            return state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        Logger.log("网络已链接");
        // Each check sets its own flag, so both can become true after one call.
        if (isWifiConnected(BaseApplication.getInstance())) {
            wifiConnected = true;
        }
        if (isMobileConnected(BaseApplication.getInstance())) {
            mobileConnected = true;
        }
    }

    @Override
    public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
        super.onCapabilitiesChanged(network, networkCapabilities);
        // Only validated networks are logged, and nothing here changes the flags or sends a
        // broadcast.
        if (networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)) {
            // 当前连接状态 检查是WIFI还是移动数据
            if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                Logger.log("wifi已经连接");
            } else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                Logger.log("数据流量已经连接");
            } else {
                Logger.log("其他网络");
            }
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        // Snapshot taken before the flags are cleared, so the branches below can tell which
        // transport just went down.
        boolean preWifiConnected = wifiConnected;
        boolean preMobileConnected = mobileConnected;
        // Example: both flags true and only Wi-Fi now reports down, so wifiConnected becomes false
        // and the first branch broadcasts; if only mobile drops while Wi-Fi stays up, no branch
        // matches and nothing is sent.
        if (!isWifiConnected(BaseApplication.getInstance())) {
            wifiConnected = false;
        }
        if (!isMobileConnected(BaseApplication.getInstance())) {
            mobileConnected = false;
        }
        //当前处于wifi和数据流量可用状态
        if (preWifiConnected && preMobileConnected && !wifiConnected) {
            Logger.log("网络变化");
            // LocalBroadcastManager delivers only to receivers registered in this app process for
            // the "on_net_die" action, using the context held by NetManager.
            LocalBroadcastManager.getInstance(NetManager.getInstance().getContext()).sendBroadcast(new Intent("on_net_die"));
        } else if (preWifiConnected && !preMobileConnected && !wifiConnected) {
            //当前处于wifi可用，数据流量不可用状态
            Logger.log("网络变化");
            LocalBroadcastManager.getInstance(NetManager.getInstance().getContext()).sendBroadcast(new Intent("on_net_die"));
        } else if (!preWifiConnected && preMobileConnected && !mobileConnected) {
            //当前处于wifi不可用，数据流量可用状态
            Logger.log("网络变化");
            LocalBroadcastManager.getInstance(NetManager.getInstance().getContext()).sendBroadcast(new Intent("on_net_die"));
        }
    }
}
