/*
 * Asks for the permissions a PermissionCallback names and reports the outcome back to it:
 * requestPermissions filters out those already granted and either opens the system dialog or
 * reports success at once, and the activity must later forward its result to
 * onRequestPermissionsResult, which matches the request code and calls the granted or denied
 * callback.
 */
package app.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.zalvoto.f_tvt_log.Logger;

/**
 * 请求和处理授权结果的辅助类
 */

public class PermissionRequester {

    private Activity activity;
    private PermissionCallback callback;
    /**
     * Set by requestPermissions and used as the denied list when the result arrives empty; null
     * before then, and null when nothing was missing or the OS is below Android 6.
     */
    String[] deniedPermissions;


    public PermissionRequester(@NonNull Activity activity, @NonNull PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * 请求所有权限
     */
    public void requestPermissions() {
        Logger.log("perm_log", "requestPermissions: in");
        deniedPermissions = PermissionUtils.getDeniedPermissions(activity, callback.getPermissions());

        // A null list means everything is granted or the OS predates runtime permissions, so the
        // callback hears of success without a dialog.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionUtils.requestPermissions(activity, deniedPermissions, callback.getRequestCode());
        } else {
            callback.onPermissionsGranted();
        }
    }

    /**
     * 处理授权结果
     *
     * @param requestCode  授权请求码
     * @param permissions  申请授权的权限
     * @param grantResults 授权结果
     * @return true:已处理, false:未处理
     */
    public boolean onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Other request codes are left to the caller by returning false.
        if (requestCode == callback.getRequestCode()) {
            boolean result = grantResults.length > 0;
            // A single denial fails the whole request. An empty grantResults array leaves result
            // false and is reported as denied.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    Logger.log("perm_log", "requestPermissionsResult: " + grantResults.toString());
                    result = false;
                    break;
                }
            }
            if (result) {
                Logger.log("perm_log", "requestPermissions: 全部授权");
                callback.onPermissionsGranted();
            } else {
                Logger.log("perm_log", "requestPermissions: 有缺失");
                // Passes the permissions denied in this result, or the list computed before the
                // dialog when the result is empty.
                callback.onPermissionsDenied(grantResults.length > 0
                        ? collectDenied(permissions, grantResults) : deniedPermissions);
            }
            return true;
        }

        return false;
    }

    private static String[] collectDenied(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Walks both arrays in step up to the shorter length; for permissions {CAMERA,
        // RECORD_AUDIO} with results {GRANTED, DENIED} it returns {RECORD_AUDIO}.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied.add(permissions[i]);
            }
        }
        return denied.toArray(new String[0]);
    }
}
