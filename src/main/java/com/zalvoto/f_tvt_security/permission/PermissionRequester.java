/*
 * Runs one runtime-permission request for an Activity on behalf of a PermissionListener.
 * requestPermissions asks the system only for permissions not yet granted, or calls
 * onPermissionsGranted at once when none are missing. The Activity must then pass its
 * onRequestPermissionsResult arguments to the method of that name, which reports the outcome to
 * the listener. The denied list from the last request is kept as a fallback for an empty result.
 */
package com.zalvoto.f_tvt_security.permission;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

import com.zalvoto.f_tvt_log.Logger;

public class PermissionRequester {

    /**
     * Set by each requestPermissions call; null when nothing was missing or the device runs below
     * API 23.
     */
    String[] deniedPermissions; //存放被拒绝的权限
    private PermissionListener listener;
    private Activity activity;

    public PermissionRequester(@NonNull Activity activity, @NonNull PermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 处理权限申请的时候，弹出对话框，及具体的授权申请
     */
    public void requestPermissions() {
        Logger.debug("PermissionLog", "requestPermissions: in");
        deniedPermissions = PermissionUtils.getDeniedPermissions(activity, listener.getPermissions());

        // getDeniedPermissions returns null rather than an empty array, so null also means
        // everything is granted.
        if (deniedPermissions != null && deniedPermissions.length > 0) {
            PermissionUtils.requestPermissions(activity, deniedPermissions,
                    listener.getRequestCode());
        } else {
            listener.onPermissionsGranted();
        }
    }

    /**
     * 权限请求结果回调处理
     *
     * @return true 处理了，false没处理
     */
    public boolean onRequestPermissionsResult(int requestCode,
                                              @NonNull String[] permissions,
                                              @NonNull int[] grantResults) {
        // Results carrying another request code are left for other handlers, signalled by
        // returning false.
        if (requestCode == listener.getRequestCode()) {
            // An empty grantResults counts as failure, and the denied list then falls back to the
            // one saved by the last request.
            boolean success = grantResults.length > 0;
            for (int r : grantResults) {//grantResults 0已授权，-1未授权
                if (r == PackageManager.PERMISSION_DENIED) {//-1表示没有授权
                    Logger.debug("PermissionLog", "requestPermissionsResult: " + grantResults.toString());
                    success = false;
                    break;
                }
            }
            if (success) {
                //表示都已授权
                Logger.debug("PermissionLog", "requestPermissions: 全部授权");
                //全部权限通过，回调给监听者处理
                listener.onPermissionsGranted();
            } else {
                //有缺失的时候走这里
                Logger.debug("PermissionLog", "requestPermissions: 有缺失");
                listener.onPermissionsDenied(grantResults.length > 0
                        ? getDenied(permissions, grantResults) : deniedPermissions);
            }
            return true;
        }
        return false;
    }

    private static String[] getDenied(String[] permissions, int[] grantResults) {
        List<String> denied = new ArrayList<>();
        // Pairs names and results by index, stopping at the shorter array.
        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                denied.add(permissions[i]);
            }
        }
        return denied.toArray(new String[0]);
    }

}
