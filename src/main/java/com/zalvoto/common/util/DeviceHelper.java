package com.zalvoto.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Build;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

public class DeviceHelper {

    /**
     * The Android release, e.g. "11".
     */
    public static String getDeviceId() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The 4 bytes of the device's first non-loopback IPv4 address, or null when it has none.
     */
    public static byte[] getDeviceKeyBytes() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (address instanceof Inet4Address && !address.isLoopbackAddress()) {
                        return address.getAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Point getScreenSize(Context context) {
        return ScreenUtils.getScreenSize(context);
    }

    /**
     * The status bar height in pixels; callers subtract it from the screen size.
     */
    public static int getScreenDpi(Context context) {
        return ScreenUtils.getStatusBarHeight(context);
    }

    /**
     * 2 for a tablet (large or bigger screen), 1 for a phone.
     */
    public static int getDeviceType(Context context) {
        int screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 1;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo packageInfo = getPackageInfo(context);
        return packageInfo == null ? "" : packageInfo.versionName;
    }

    @SuppressLint("HardwareIds")
    /** The device's MAC address as "xx:xx:xx:xx:xx:xx" (its caller splits it into six bytes), null when unknown. */
    public static String getDeviceUniqueId(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        return info == null ? null : info.getMacAddress();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
