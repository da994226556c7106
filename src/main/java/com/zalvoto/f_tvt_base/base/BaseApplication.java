/*
 * Boots the app process. onCreate sets the static instance, wires up the picture selector,
 * networking and toasts, runs AppInject and opens the database, then hands manager, logger and
 * ARouter setup to an RxJava io thread. The database is built on the main thread, so getDaoSession
 * is non-null once onCreate returns. ARouter and the log printers become ready only some time
 * later. Each process lifecycle callback calls super, forwards to the matching AppInject hook, and
 * logs before and after.
 */
package com.zalvoto.f_tvt_base.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.camera.camera2.Camera2Config;
import androidx.camera.core.CameraXConfig;

import com.alibaba.android.arouter.launcher.ARouter;
import com.hjq.toast.ToastUtils;
import com.hjq.toast.style.ToastAliPayStyle;
import com.luck.picture.lib.app.IApp;
import com.luck.picture.lib.app.PictureAppMaster;
import com.luck.picture.lib.engine.PictureSelectorEngine;
import com.zalvoto.f_tvt_base.engine.PictureSelectorEngineImpl;
import com.zalvoto.f_tvt_base.manager.AppManager;
import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_db.dao.DaoMaster;
import com.zalvoto.f_tvt_db.dao.DaoSession;
import com.zalvoto.f_tvt_db.d.DbOpenHelper;
import com.zalvoto.f_tvt_log.ConsoleLogPrinter;
import com.zalvoto.f_tvt_log.FileLogPrinter;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.app.ApplicationHolder;
import com.zalvoto.f_tvt_net.core.NetManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

import me.jessyan.autosize.AutoSizeConfig;

public class BaseApplication extends Application implements
        IApp, CameraXConfig.Provider {
    public ArrayList<BaseAppLogic> appLogicList = new ArrayList<>();
    private DaoSession daoSession;

    /**
     * Assigned early in onCreate, so code reached from onCreate can call getInstance; it is null
     * before onCreate runs.
     */
    private static BaseApplication instance;
    public static BaseApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.debugMode = false;
        Logger.log("BaseApplication onCreate");
        // Must come before initToast and initAsync, because both read instance rather than this.
        instance = this;
        PictureAppMaster.getInstance().setApp(this);
        NetManager.getInstance().setContext(this);
        initToast();
        AppInject.inject(this);
        // Runs after AppInject.inject, since initDatabase hands the new session to
        // AppInject.dispatchDaoSession.
        initDatabase();
        initAsync();
        // Through the AutoSize library, scales layouts against a 720 dp design height instead of a
        // width, and ignores the system font scale.
        AutoSizeConfig.getInstance().setBaseOnWidth(false).setExcludeFontScale(true).setDesignHeightInDp(720);
    }

    // Remaining initialisation runs off the main thread
    private void initAsync() {
        // The emitted object carries no data and the subscription has no consumer, so the
        // observable only serves to run this block on Schedulers.io(). Code that uses ARouter or
        // file logging right after start-up may run before this block has finished.
        Observable.create(emitter -> {
            Logger.log("BaseApplication init");
            AppManager.getInstance().init(instance);
            ApplicationHolder.setApplication(instance);
            initLogger(false);
            initArouter();

            Logger.log("BaseApplication init success");
            emitter.onNext(new Object());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
    }

    private void initArouter() {
        // isArouterDebugEnabled returns false, so ARouter's log and debug modes stay off and only
        // init runs.
        if (isArouterDebugEnabled()) {
            ARouter.openLog();
            ARouter.openDebug();
        }

        ARouter.init(this);
    }

    private void initDatabase() {
        //构造一个DbOpenHelper，后面的是数据库名字
        DbOpenHelper helper = new DbOpenHelper(this, "mydb.db");

        //得到SQLiteDatabse实例
        SQLiteDatabase db = helper.getReadableDatabase();

        //创建数据库Session
        DaoMaster daoMaster = new DaoMaster(db);
        // The session is kept for getDaoSession and is also passed to AppInject for its listeners.
        daoSession = daoMaster.newSession();
        AppInject.dispatchDaoSession(daoSession);
    }

    private void initToast() {
        ToastUtils.init(this);
        // Reads instance, which onCreate has already set to this before calling initToast.
        ToastUtils.initStyle(new ToastAliPayStyle(instance));
    }

    private void initLogger(boolean isDebugMode) {
        Logger.addPrinter(new ConsoleLogPrinter());
        // File log output is written under the external files path that FileUtils returns. Both
        // printers are added on each call, which here happens once, from initAsync.
        String applicationDir = FileUtils.getExternalFilesPath(instance);
        Logger.addPrinter(new FileLogPrinter(applicationDir, instance));
    }

    private boolean isArouterDebugEnabled() {
        return false;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /**
     * Configuration Camera2
     *
     * @return CameraXConfig
     */
    @NonNull
    @Override
    public CameraXConfig getCameraXConfig() {
        // CameraX asks the Application for this when it initialises, so Camera2 becomes its
        // backend.
        return Camera2Config.defaultConfig();
    }

    @Override
    public Context getAppContext() {
        return this;
    }

    @Override
    public PictureSelectorEngine getPictureSelectorEngine() {
        // Builds a new PictureSelectorEngineImpl on every call instead of returning a cached one.
        return new PictureSelectorEngineImpl();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.log("BaseApplication onConfigurationChanged");
        super.onConfigurationChanged(newConfig);
        AppInject.onConfigurationChanged(newConfig);
        Logger.log("BaseApplication onConfigurationChanged success");
    }

    @Override
    public void onLowMemory() {
        Logger.log("BaseApplication onLowMemory");
        super.onLowMemory();
        AppInject.onLowMemory();
        Logger.log("BaseApplication onLowMemory success");
    }

    @Override
    public void onTerminate() {
        // Android calls onTerminate only in emulated process environments, so on real devices
        // neither these logs nor AppInject.onTerminate run.
        Logger.log("BaseApplication onTerminate");
        super.onTerminate();
        AppInject.onTerminate();
        Logger.log("BaseApplication onTerminate success");
    }

    @Override
    public void onTrimMemory(int level) {
        Logger.log("BaseApplication onTrimMemory");
        super.onTrimMemory(level);
        AppInject.onTrimMemory(level);
        Logger.log("BaseApplication onTrimMemory success");
    }
}
