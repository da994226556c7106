/*
 * Shows the splash layout and runs the startup steps from requestPermission. If the activity is
 * not the task root it stops at once. Otherwise it clears the stored password lockout once thirty
 * minutes have passed, applies night mode, and asks for the required permissions through a
 * PermissionRequester. Once permissions are granted, or the only missing ones fall outside the
 * minimum set, it waits 1.5 seconds. It then either opens the fingerprint login dialog or starts
 * LoginActivity and finishes. Missing minimum permissions are asked for again. When
 * shouldShowRequestPermissionRationale is false for any one still denied, a dialog sends the user
 * to the app settings instead. Returning from there rechecks three permissions and restarts the
 * helper.
 */
package com.zalvoto.portal.splash.view;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.app.ActivityCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_security.permission.PermissionListener;
import com.zalvoto.f_tvt_security.permission.PermissionRequester;
import com.zalvoto.f_tvt_security.permission.PermissionUtils;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.login.view.LoginActivity;
import com.zalvoto.portal.mvp.base.BasePresenter;
import com.zalvoto.portal.mvp.base.BaseView;
import com.zalvoto.portal.mvp.handler.UiHandler;
import com.zalvoto.portal.mvp.presenter.ViewPresenter;
import com.zalvoto.portal.fingerprint.view.FingerLoginDialog;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 在登录页面显示前显示闪屏
 */
@Route(path = "/portal/SplashActivity")
public class SplashActivity extends BaseActivity implements BaseView {


    /**
     * Used as the log tag for permission failures and results.
     */
    String tag = SplashActivity.class.getName();
    /**
     * Built with this activity at construction; only onActivityResult uses it, to check grants
     * after returning from settings.
     */
    final RxPermissions rxPermissions = new RxPermissions(this);

    @Override
    protected BaseView createView() {
        asViewContract();
        return this;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_activity_splash;
    }

    @Override
    protected void initView(View view) {
        Logger.print("on SplashActivity initView");
    }

    @Override
    protected void initData() {
    }

    protected BaseView asViewContract() {
        return this;
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new ViewPresenter();
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    public void showMessage(String msg) {
    }

    /**
     * Set in checkPermissions and reused by onRequestPermissionsResult and onActivityResult to
     * pass on results or rerun the request.
     */
    private PermissionRequester permissionHelper;

    /**
     * Keeps the last settings dialog so onDestroy can dismiss it while it is still showing.
     */
    private AlertDialog permissionDialog;

    @Override
    protected void requestPermission() {
        Logger.print("on SplashActivity requestPermission");

        if (!isTaskRoot()) {
            finish();
            return;
        }

        // 用户输错密码后需要30分钟后才能继续输入密码
        long currentTimeMillis = System.currentTimeMillis();
        // With no stored time, the default of now gives a difference of 0, so nothing is reset; a
        // stored 0 always passes the test below.
        long psswdErrTime = PreferenceUtils.getLongValue(DelegateApplication.getInstance().mApplication,
                "sp_psw_err_time", currentTimeMillis);
        // For example, an error stored 31 minutes ago gives 1860000 ms, which is above 1800000, so
        // both the time and the count go back to 0.
        if (currentTimeMillis - psswdErrTime > 1800000L) {
            // 密码错误时，时间和统计值需要对应清除掉
            PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_psw_err_time", 0l);
            PreferenceUtils.putValue(DelegateApplication.getInstance().mApplication, "sp_psw_err_count", 0);
        }

        // Only the true case is applied, so a false value leaves the default night mode as it was.
        if (isNightMode) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        }

        checkPermissions();
    }

    private void checkPermissions() {
        // A new helper is built on each call; the listener below receives the outcome of the
        // request started at the end.
        permissionHelper = new PermissionRequester(this, new PermissionListener() {
            @Override
            public void onPermissionsGranted() {
                // The fingerprint flag is read when the 1.5 second delay ends, not when permission
                // was granted.
                new UiHandler().postDelayed(() -> {
                    boolean isFingerLogin = PreferenceUtils.getBooleanWithDefault(SplashActivity.this,
                            "sp_flag_login_finger", false);
                    // On the fingerprint path the splash is not finished; the dialog is shown over
                    // it.
                    if (isFingerLogin) {
                        showFingerLoginDialog();
                    } else {
                        Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                        // If LoginActivity is already in the task, the activities above it are
                        // cleared and that instance receives the intent instead of a new one being
                        // created.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        SplashActivity.this.startActivity(intent);
                        finish();
                    }
                }, 1500L);
            }

            @Override
            public void onPermissionsDenied(String[] missingPermissions) {
                for (int i = 0; i < missingPermissions.length; i++) {
                    Logger.log(tag, "requestPermissionsFail: list[" + i + "]" + missingPermissions[i]);
                }

                // Only missing permissions that are also in the minimum set are asked for again.
                // If none match, a toast is shown and the splash goes on as with all granted.
                List<String> missedList = Arrays.asList(missingPermissions);
                // Keeps the order of the minimum list: missing [A, B] with minimum [B, C] gives
                // [B].
                String[] permissions = PermissionUtils.getMinimumPermissions();
                List<String> meanList = new ArrayList<>();
                for (String permission : permissions) {
                    if (missedList.contains(permission)) {
                        meanList.add(permission);
                    }
                }

                if (meanList.size() > 0) {
                    String[] toCookList = new String[meanList.size()];
                    for (int i = 0; i < meanList.size(); i++) {
                        toCookList[i] = meanList.get(i);
                    }

                    requestMissingPermissions(toCookList);
                } else {
                    ToastHelper.showToast(getString(R.string.Login_permission_tips));
                    // Calls the listener's own granted method, so the same delayed login flow
                    // runs.
                    onPermissionsGranted();
                }
            }

            @Override
            public String[] getPermissions() {
                return PermissionUtils.getRequiredPermissions();
            }

            @Override
            public int getRequestCode() {
                // Matches the request code 0 used by requestMissingPermissions and by the settings
                // launch.
                return 0;
            }
        });
        permissionHelper.requestPermissions();
    }

    private void showPermissionSettingsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                AlertDialog.THEME_HOLO_LIGHT);
        builder.setMessage(getString(R.string.Login_permission_tips)).setTitle(R.string
                .FaceFeature_Camera_Kindly_Reminder).setPositiveButton(getString(R.string
                .Login_permission_dialog_confirm), (dialog, which) -> {
            // Opens this app's details page in system settings; the result comes back to
            // onActivityResult with request code 0.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // ACTION_APPLICATION_DETAILS_SETTINGS expects a package scheme URI naming the app.
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            startActivityForResult(intent, 0);
        });
        permissionDialog = builder.show();
    }

    private void showFingerLoginDialog() {
        FingerLoginDialog fingerDialog = FingerLoginDialog.newInstance();
        fingerDialog.show(SplashActivity.this.getSupportFragmentManager(), "FingerLoginFragment");
    }

    /**
     * Permissions that are already granted skip the rationale check but are still sent in the
     * request. The first denied one whose rationale flag is false switches to the settings dialog
     * and stops the scan. An empty array does nothing.
     */
    private void requestMissingPermissions(String[] permissions) {
        if (permissions.length > 0) {
            boolean goToSetting = false;
            for (String permission : permissions) {
                if (!PermissionUtils.checkPermission(this, permission)) {
                    boolean has = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            permission);
                    if (!has) {
                        goToSetting = true;
                        break;
                    }
                }
            }

            if (goToSetting) {
                showPermissionSettingsDialog();
            } else {
                PermissionUtils.requestPermissions(this, permissions, 0);
            }

        }
    }

    /**
     * Passes the system result to the helper so the listener's granted or denied method runs.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log(tag, "onRequestPermissionsResult: 1次");

        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked. If any of these three permissions is still missing, the
        // settings dialog is shown again; otherwise the splash goes on through the helper.
        if (!rxPermissions.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)|| !rxPermissions
                .isGranted(Manifest.permission
                .READ_EXTERNAL_STORAGE)|| !rxPermissions
                .isGranted(Manifest.permission
                .READ_PHONE_STATE)) {
            showPermissionSettingsDialog();
        } else {
            // Restarts the whole request, so the listener decides again between the login flow and
            // asking once more.
            permissionHelper.requestPermissions();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps a dialog that is still showing from outliving the activity's
        // window.
        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }
}
