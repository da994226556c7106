/*
 * Static device and app helpers, most of which pass straight through to DeviceHelper. The model
 * name, the folder name derived from it and the locale checks read Build.MODEL or the current
 * resource configuration directly.
 */
package com.zalvoto.f_tvt_base.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Point;
import android.os.Build;

import com.zalvoto.common.util.DeviceHelper;

public class DeviceUtils {

    public static String getDeviceId() {
        return DeviceHelper.getDeviceId();
    }

    /**
     * @return device key bytes
     */
    public static byte[] getDeviceKeyBytes() {
        return DeviceHelper.getDeviceKeyBytes();
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Folder name for this device's data: the device model with anything but letters, digits,
     * '-' and '_' replaced by '_'.
     */
    public static String getDeviceDirName(Context context) {
        // The context is not used. For example, the model "A B/C" becomes "A_B_C".
        return Build.MODEL.replaceAll("[^A-Za-z0-9_-]", "_");
    }

    public static Point getScreenSize(Context context) {
        return DeviceHelper.getScreenSize(context);
    }

    public static int getScreenDpi(Context context) {
        return DeviceHelper.getScreenDpi(context);
    }

    public static boolean isEnglishLocale(Context context) {
        // Only the language code is checked, so every region of that language matches.
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("en");
    }

    public static boolean isPortugueseLocale(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage().endsWith("pt");
    }


    public static boolean isTabletDevice(Context context) {
        // A device counts as a tablet only when DeviceHelper reports device type 2.
        return (DeviceHelper.getDeviceType(context) == 2);
    }

    public static String getAppVersionName(Context context) {
        return DeviceHelper.getAppVersionName(context);
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceUniqueId(Context context) {
       return DeviceHelper.getDeviceUniqueId(context);
    }


    public static PackageInfo getPackageInfo(Context context) {
        return DeviceHelper.getPackageInfo(context);
    }
}
