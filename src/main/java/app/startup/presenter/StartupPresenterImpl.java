/*
 * Drives app startup for the device login screen. On a new thread it fills GlobalUnit's static
 * settings (start time, OS and package versions, screen size, storage paths, preferences, text
 * sizes), then reads the last saved login, connects with it and registers the device. The
 * resulting address goes to the view on the main thread. The steps run in a fixed order because
 * later ones read fields set earlier, such as the version name and the screen dimensions. Any
 * failure along the chain shows a toast and finishes the activity.
 */
package app.startup.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;

import app.login.contract.DeviceLoginPresenter;
import app.login.contract.DeviceLoginView;
import app.login.contract.StartPresenter;
import app.login.impl.LoginPresenterImpl;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.common.util.AppIdentity;
import com.zalvoto.common.util.ScreenUtils;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.login.LoginInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.feedback.interfaceJNI;
import com.beldevo.network.GlobalUnit;
import com.beldevo.network.ServerInterface;
import com.beldevo.other.AppConfigLoader;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class StartupPresenterImpl extends StartPresenter<DeviceLoginView> {
    /**
     * One login presenter per startup presenter, so its cached server connection lives as long as
     * this object.
     */
    private final DeviceLoginPresenter loginPresenter = new LoginPresenterImpl();

    /**
     * Must run after the version name and screen size are set. It reads m_strVersionName for a
     * preference name and m_iScreenWidth or m_iScreenHeight for every text size.
     */
    private void initGlobalSettings() {
        Activity activity = getView().getActivity2();
        // The first-install flag comes from a preference file whose name ends with the version
        // name, under a key ending with the user id. It defaults to true when the key is absent.
        GlobalUnit.m_bFirstInstallApp = activity.getSharedPreferences(AppIdentity.getPreferenceName(DelegateApplication.getDelegate().mApplication) + GlobalUnit.m_strVersionName, 0).getBoolean("FirstInstallApp" + AppIdentity.getUserId(DelegateApplication.getDelegate().mApplication), true);

        GlobalUnit.InitFavoriteNames(DelegateApplication.getDelegate().mApplication);
        GlobalUnit.InitFavoriteDefaultNames();

        // The chained assignment gives both the config path and PATH the same root. The next lines
        // copy that root into the record, backup and SD card paths.
        GlobalUnit.LOCAL_CONFIG_STORAGEPATH = GlobalUnit.PATH = FileUtils.getRootPathByType(DelegateApplication.getDelegate().mApplication, 2);
        GlobalUnit.m_strLanguage = GlobalUnit.getLocaleLanguage();

        GlobalUnit.RECORD_STORAGEPATH = GlobalUnit.PATH;
        GlobalUnit.BACKUP_STORAGEPATH = GlobalUnit.PATH;
        GlobalUnit.m_SdcardPath = GlobalUnit.PATH;

        // Local configuration is restored before the playback type is read and then backed up
        // again. The playback type falls back to the given default when the preference is missing.
        GlobalUnit.m_GlobalItem.RestoreLocalConfigureData();
        GlobalUnit.mRemotePlaybackType = PreferenceUtils.getIntegerWithDefault(DelegateApplication.getDelegate().mApplication, "playback_type", Integer.valueOf(24577));

        GlobalUnit.m_GlobalItem.BackupLocalConfigureData();
        SharedPreferences preferences = getView().getActivity2().getSharedPreferences(AppIdentity.getPreferenceName(DelegateApplication.getDelegate().mApplication), 0);
        // The code stream preference is normally a boolean. If the key holds an int, getBoolean
        // throws ClassCastException, the int is read instead (1 means true), and the value is
        // rewritten as a boolean so later reads take the first path.
        try {
            GlobalUnit.m_bMainCodeStream = preferences.getBoolean("CodeStreamType", false);
        } catch (Exception e) {
            GlobalUnit.m_bMainCodeStream = preferences.getInt("CodeStreamType", 0) == 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("CodeStreamType", GlobalUnit.m_bMainCodeStream);
            editor.apply();
            e.printStackTrace();
        }
        // Text sizes scale with the screen width when the activity asks for landscape, and with
        // the height otherwise. Each is n × dimension / 1136 px before px2sp; on a 2272 px
        // dimension the 20 size is 40 px.
        if (getView().getActivity2().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            GlobalUnit.m_SmallestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 20)) / 1136.0f);
            GlobalUnit.m_SmallerTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 24)) / 1136.0f);
            GlobalUnit.m_SmallTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 22)) / 1136.0f);
            GlobalUnit.m_NomallestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 28)) / 1136.0f);
            GlobalUnit.m_NomalTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 30)) / 1136.0f);
            GlobalUnit.m_NomallerTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 32)) / 1136.0f);
            GlobalUnit.m_BigTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 34)) / 1136.0f);
            GlobalUnit.m_BiggestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 38)) / 1136.0f);
            GlobalUnit.m_TextSize_26 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 26)) / 1136.0f);
            GlobalUnit.m_TextSize_36 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 36)) / 1136.0f);
            GlobalUnit.m_TextSize_42 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenWidth * 42)) / 1136.0f);
        } else {
            GlobalUnit.m_SmallestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 20)) / 1136.0f);
            GlobalUnit.m_SmallerTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 24)) / 1136.0f);
            GlobalUnit.m_SmallTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 22)) / 1136.0f);
            GlobalUnit.m_NomallestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 28)) / 1136.0f);
            GlobalUnit.m_NomalTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 30)) / 1136.0f);
            GlobalUnit.m_NomallerTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 32)) / 1136.0f);
            GlobalUnit.m_BigTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 34)) / 1136.0f);
            GlobalUnit.m_BiggestTextSize = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 38)) / 1136.0f);
            GlobalUnit.m_TextSize_26 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 26)) / 1136.0f);
            GlobalUnit.m_TextSize_36 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 36)) / 1136.0f);
            GlobalUnit.m_TextSize_42 = GlobalUnit.px2sp(DelegateApplication.getDelegate().mApplication, ((float) (GlobalUnit.m_iScreenHeight * 42)) / 1136.0f);
        }
        // This override applies only when the landscape-only flag is set; otherwise the existing
        // minimum height is left unchanged.
        if (GlobalUnit.m_bOnlyLandscapeVersion) {
            ServerInterface.VIDEO_HARDWARE_SIZE.VIDEO_HARDWARE_MIN_HEIGHT = 72000;
        }
    }

    /**
     * Gathers device and package facts into GlobalUnit, then runs initGlobalSettings and saves the
     * screen data. It runs on the background thread that start() subscribes on.
     */
    private void initAppEnvironment() {
        // The start time is recorded first, before any other setup work.
        GlobalUnit.m_lStartAppTime = System.currentTimeMillis();
        // The returned instance is not kept, so only the call's side effects matter here.
        interfaceJNI.getInstance();
        GlobalUnit.m_strPhoneVersion = Build.VERSION.RELEASE;

        GlobalUnit.m_iPhoneVersion = Build.VERSION.SDK_INT;
        if (GlobalUnit.m_iPhoneVersion == 16 && GlobalUnit.m_strPhoneVersion.startsWith("4.1.1") || GlobalUnit.m_strPhoneVersion.startsWith("4.1.0")) {
            GlobalUnit.m_iPhoneVersion = 15;
        }

        String pkName = getView().getActivity2().getPackageName();
        try {
            // If the package lookup fails, the empty catch leaves the version name and code at
            // their previous values.
            PackageInfo info = getView().getActivity2().getPackageManager().getPackageInfo(pkName, 16384);
            GlobalUnit.m_strVersionName = info.versionName;
            GlobalUnit.m_strVersionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        GlobalUnit.m_iStatusBarHeight = ScreenUtils.getStatusBarHeight(DelegateApplication.getDelegate().mApplication);
        AppConfigLoader oAppConfigLoader = new AppConfigLoader();
        oAppConfigLoader.loadConfigForPackage(DelegateApplication.getDelegate().mApplication, getView().getActivity2().getPackageName());

        // Width and height are stored twice: the "1" fields get the swapped pair, so
        // m_iScreenHeight1 holds x and m_iScreenWidth1 holds y.
        Point point = ScreenUtils.getScreenSize(DelegateApplication.getDelegate().mApplication);
        GlobalUnit.m_iScreenWidth = point.x;
        GlobalUnit.m_iScreenHeight1 = point.x;
        GlobalUnit.m_iScreenHeight = point.y;
        GlobalUnit.m_iScreenWidth1 = point.y;
        // Called only after the version name and screen size are set above, since
        // initGlobalSettings reads both.
        initGlobalSettings();
        // The screen size is saved under a preference name that includes the version name read
        // earlier in this method.
        GlobalUnit.SaveAppScreenSize(getView().getActivity2().getSharedPreferences(GlobalUnit.SOFTWARENAME + GlobalUnit.m_strVersionName, 0));
        GlobalUnit.writeScreenContent(FileUtils.getRootPathByType(DelegateApplication.getDelegate().mApplication, 2) + GlobalUnit.SCREEN);
    }

    /**
     * Runs the whole startup chain. concatMap makes each step wait for the one before, so init
     * finishes before the login is read, and connecting finishes before registration.
     */
    @Override
    public void start() {
        Observable.create(emitter -> {
            initAppEnvironment();
            // The emitted object carries no data; it only triggers the next concatMap once init
            // has finished.
            emitter.onNext(new Object());
            emitter.onComplete();
        }).concatMap(aVoid -> {
            // A null login from an empty table makes connectDevice throw, and that error reaches
            // onError below.
            LoginInfo loginInfo = loginPresenter.getLastLoginInfo();

            return loginPresenter.connectDevice(loginInfo);
        }).concatMap(loginPresenter::registerDevice).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<String>() {
            @Override public void onSubscribe(@NotNull Disposable d) {

            }

            @Override public void onNext(@NotNull String s) {
                // The view callbacks are skipped when getView() returns null, so a result that
                // arrives after the view is gone is dropped.
                if (getView() != null)
                    getView().onDeviceAddressReady(s);
            }

            // A failed step (no saved login, connect or register) is shown, and the screen closes
            // as no next screen opens.
            @Override public void onError(@NotNull Throwable e) {
                if (getView() != null) {
                    ToastHelper.showToast(e.getMessage());
                    getView().getActivity2().finish();
                }
            }

            @Override public void onComplete() {

            }
        });
        // Because the chain is subscribed on a new thread, this log line runs right after
        // subscribe returns, usually before startup has finished.
        Logger.logWithTag(className, "onGlobalLayout: 3");
    }
}
