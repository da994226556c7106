/*
 * Detects a screen notch by combining vendor-specific probes with the platform DisplayCutout API.
 * hasNotch ORs the probes and stops at the first true. Each vendor probe uses reflection or a
 * package feature flag and yields false when its hook is absent or fails. The cutout check works
 * only from API 28 and only once the window has insets.
 */
package com.beldevo.other;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;

import com.zalvoto.f_tvt_log.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DeviceNotchUtils {

    /**
     * 判断设备是否有刘海屏
     */
    public static boolean hasNotch(Activity context) {
        // Order: system property, two reflection probes, package feature, then cutout; later
        // probes run only when earlier ones return false.
        return getSystemPropertyInt("ro.miui.notch",context) == 1 || hasNotchAtHuawei(context) || hasNotchAtOppo(context) || hasNotchAtVivo(context) || getDisplayCutout(context) != null;
    }

    /**
     * 获取刘海屏的DisplayCutout，没有时返回null
     */
    public static DisplayCutout getDisplayCutout(Activity context) {
        View decorView = context.getWindow().getDecorView();
        // Before API 28 returns null. It also returns null when the decor view is not yet
        // attached, because getRootWindowInsets is then null.
        if (decorView != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets windowInsets = decorView.getRootWindowInsets();
            if (windowInsets != null) {
                return windowInsets.getDisplayCutout();
            }
        }
        return null;
    }

    /**
     * 华为Notch判断
     */
    public static boolean hasNotchAtHuawei(Context context) {

        try {
            ClassLoader classLoader = context.getClassLoader();
            String classNameNotNch = "com.huawei.android.util.HwNotchSizeUtil";
            Class hwNotchSizeUtil = classLoader.loadClass(classNameNotNch);
            Method hasNotchInScreenMethod = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Invoked as a static method; any reflection failure is logged and ends in false.
            return (boolean) hasNotchInScreenMethod.invoke(hwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            Logger.debug("hasNotchAtHuawei ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.debug( "hasNotchAtHuawei NoSuchMethodException");
        } catch (Exception e) {
            Logger.debug( "hasNotchAtHuawei Exception");
        } catch (Throwable e) {
            return false;
        }
        return false;

    }
    /**
     * 获取系统属性
     *
     * @param property 属性名
     * @param context 用于获取ClassLoader
     * @return 属性值，获取失败时为0
     */
    public static int getSystemPropertyInt(String property, Activity context) {
        int result = 0;
        // 仅处理型号中含MI的手机
        if (android.os.Build.MODEL.contains("MI")) {
            try {
                String classNameNotNch = "android.os.SystemProperties";
                ClassLoader classLoader = context.getClassLoader();
                Class SystemProperties = classLoader.loadClass(classNameNotNch);
                Method hasNotchInScreenMethod = SystemProperties.getMethod("getInt", String.class, int.class);
                // Calls SystemProperties.getInt with default 0, so an unset property gives 0 and
                // hasNotch's check for 1 fails.
                result = (int) hasNotchInScreenMethod.invoke(SystemProperties, new String(property), new Integer(0));
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
    /**
     * oppo
     */
    public static boolean hasNotchAtOppo(Context context) {
        PackageManager packageManager = context.getPackageManager();
        // A plain feature-flag query, with no reflection and no exceptions to handle.
        return packageManager.hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * vivo
     */
    public static boolean hasNotchAtVivo(Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            String classNameNotNch = "android.util.FtFeature";
            Class ftFeaturen = classLoader.loadClass(classNameNotNch);
            Method hasNotchInScreenMethod = ftFeaturen.getMethod("isFeatureSupport", int.class);
            // Passes the mask 0x00000020 to isFeatureSupport as a static call; failures return
            // false.
            return (boolean) hasNotchInScreenMethod.invoke(ftFeaturen, 0x00000020);
        } catch (ClassNotFoundException e) {
            Logger.debug("hasNotchAtVivo ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            Logger.debug("hasNotchAtVivo NoSuchMethodException");
        } catch (Exception e) {
            Logger.debug("hasNotchAtVivo Exception");
        } catch (Throwable e) {
            return false;
        }
        return false;
    }
}
