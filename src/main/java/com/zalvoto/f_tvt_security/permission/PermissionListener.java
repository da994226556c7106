/*
 * Declares the permissions and request code for one runtime-permission request and receives its
 * outcome, either the denied permissions or a single granted callback.
 */
package com.zalvoto.f_tvt_security.permission;

public interface PermissionListener {

    /**
     * 返回此次要申请的权限数组
     */
    String[] getPermissions();

    /**
     * 返回此次请求的请求码
     */
    int getRequestCode();

    /**
     * 有未授权的权限时的回调
     */
    void onPermissionsDenied(String[] deniedPermissions);

    /**
     * 授权通过时的回调
     */
    void onPermissionsGranted();

}
