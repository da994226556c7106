/*
 * Wraps Android's runtime permission calls: getDeniedPermissions checks each permission against
 * the context and returns those not granted, and requestPermissions opens the system dialog for
 * them; below Android 6 neither does any work, since permissions there are granted at install.
 */
package app.permission;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限辅助类
 */

public class PermissionUtils {
    /**
     * 弹出系统请求权限的对话框
     *
     * @param activity    为了回调
     * @param permissions 请求的权限
     */
    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {

        /*
        小于23 直接返回
         */
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // Below Android 6 no dialog opens, so no result comes back to the activity from this
            // call.
            return;
        }
        Logger.log("perm_log", "弹出请求权限对话框: ");
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 获取拒绝的权限
     *
     * @param permissions 授权的权限
     * @return 拒绝的权限
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return null;
        }

        List<String> deniedPermissionList = new ArrayList<>();
        for (String permission : permissions) {
            /*
                检查是否有权限
             */
            int result = context.checkSelfPermission(permission);
            // Any result other than PERMISSION_GRANTED counts as denied.
            if (result != PackageManager.PERMISSION_GRANTED) {
                /*
                 *       没授权的保存
                 */
                deniedPermissionList.add(permission);
                Logger.log("perm_log", "getDeniedPermissions: " + permission);
            }
        }
        if (deniedPermissionList.size() > 0) {
            Logger.log("perm_log", "getDeniedPermissions size is: " + deniedPermissionList.size());
            return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        }
        // No denials give null rather than an empty array, so callers must check for null as
        // PermissionRequester does.
        return null;
    }


}
