/*
 * Static helpers for Android runtime permissions: checking one permission, listing the app's fixed
 * permission sets, finding which of a list are not granted, and showing the system request dialog.
 * Checks and requests act only on API 23 and above. Below that, checkPermission reports granted,
 * getDeniedPermissions returns null and requestPermissions does nothing. PermissionRequester
 * combines getDeniedPermissions and requestPermissions into one request flow.
 */
package com.zalvoto.f_tvt_security.permission;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;

import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * 检查权限
     *
     * @return 是否已经授权
     */
    public static boolean checkPermission(Context context, String permission) {
        // Starts true so devices below API 23, where the branch below is skipped, report every
        // permission as granted.
        boolean result = true;
        PackageInfo info = null;
        try {
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the app's own package cannot be found, the permission is reported as not granted.
            return false;
        }
        int targetSdkVersion = info.applicationInfo.targetSdkVersion;
        if (Build.VERSION.SDK_INT >= 23) {
            //如果运行版本是6.0及以上
            //检测某个权限，返回是否已经授权
            if (targetSdkVersion >= 23) {//如果应用的目标版本是6.0及以上
                //返回是否已经授权
                result = context.checkSelfPermission(permission)
                        == PackageManager.PERMISSION_GRANTED;
            } else {//如果应用的目标版本是6.0以下，要使用PermissionChecker检测权限
                // For apps targeting below API 23, PermissionChecker is used because it also
                // reflects app-op state that a plain checkSelfPermission does not.
                result = PermissionChecker.checkSelfPermission(context, permission)
                        == PermissionChecker.PERMISSION_GRANTED;
            }
        }
        return result;
    }

    /**
     * 获取App所需权限；API 26及以上另加INSTALL_SHORTCUT
     */
    public static String[] getRequiredPermissions() {
        // Returns a new array on each call: eleven permissions, plus the launcher shortcut
        // permission on API 26 and up, twelve in all.
        if (Build.VERSION.SDK_INT >= 26) {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.GET_TASKS,
                    "com.android.launcher.permission.INSTALL_SHORTCUT"};
        } else {
            return new String[]{
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.INTERNET,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.VIBRATE,
                    Manifest.permission.ACCESS_WIFI_STATE,
                    Manifest.permission.ACCESS_NETWORK_STATE,
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_PHONE_STATE,
                    Manifest.permission.WAKE_LOCK,
                    Manifest.permission.MODIFY_AUDIO_SETTINGS,
                    Manifest.permission.GET_TASKS};
        }
    }

    /*require to request the permissions
     *第一个参数是Activity实例，第二个参数是一个字符串数组，
     * 第三个参数是请求码。
     * 这样就可以弹出一个权限申请对话框了，用户选择之后，会由权限申请回调方法中接收到该权限的返回结果。
     *
     */
    public static void requestPermissions(Activity activity, String[] permissions,
                                          int requestCode) {
        // Below API 23 no dialog is shown and no result callback follows, so callers must not wait
        // for one there.
        if (Build.VERSION.SDK_INT >= 23) {
            //如果运行版本是6.0及以上
            //申请权限--弹出对话框
            Logger.debug("PermissionLog", "弹出请求权限对话框: ");

            ActivityCompat.requestPermissions(activity,
                    permissions,
                    requestCode);
        }
    }


    /**
     * 获取未授权的权限
     *
     * @return 未授权的权限，没有时为null
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= 23) {
            //如果运行版本是6.0及以上
            ArrayList<String> deniedPermissionsList = new ArrayList<String>();
            for (String item : permissions) {
                // Unlike checkPermission, this checks with Context.checkSelfPermission whatever
                // the target SDK.
                int checkVal = context.checkSelfPermission(item);
                if (checkVal != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionsList.add(item);
                    Logger.debug("PermissionLog", "getDeniedPermissions: " + item);
                }
            }
            // Entries that are not granted keep their input order; when there are none the method
            // falls through to null, never an empty array.
            if (deniedPermissionsList.size() > 0) {
                //存在未授权的
                Logger.debug("PermissionLog", "getDeniedPermissions size is: " + deniedPermissionsList.size());
                String[] records = new String[deniedPermissionsList.size()];
                records = deniedPermissionsList.toArray(records);
                return records;
            }
        }
        return null;
    }

    /**
     * 取专用权限
     */
    public static String[] getMinimumPermissions() {
        // A smaller fixed set of two permissions, built new on each call.
        return new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE};
    }


}
