package app.permission;

/**
 * 权限回调接口
 */

public interface PermissionCallback {

    /**
     * 授权请求码
     */
    int getRequestCode();

    /**
     * 授权的权限
     */
    String[] getPermissions();

    /**
     * 所有权限都授权成功
     */
    void onPermissionsGranted();

    /**
     * 存在未授权的权限
     *
     * @param deniedPermissions 未授权的权限
     */
    void onPermissionsDenied(String[] deniedPermissions);
}
