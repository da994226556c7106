package com.zalvoto.f_tvt_base.base;

import android.app.Application;
import android.content.res.Configuration;

import com.zalvoto.f_tvt_db.dao.DaoSession;

/**
 * Per-module part of the Application. AppInject creates one instance per entry of
 * ApplicationDelegate.xml, hands it the Application and the shared DaoSession, and forwards the
 * Application's lifecycle calls. onCreateLazy runs on the first lookup of the module.
 */
public class BaseAppLogic {
    public Application mApplication;
    public DaoSession daoSession;

    public void setApplication(Application application) {
        mApplication = application;
    }

    public void setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
    }

    public void onCreate() {
    }

    public void onCreateLazy() {
    }

    public void onTerminate() {
    }

    public void onLowMemory() {
    }

    public void onTrimMemory(int level) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }
}
