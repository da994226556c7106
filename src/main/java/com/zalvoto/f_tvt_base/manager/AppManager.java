/*
 * Keeps a process-wide list of live activities. The singleton registers itself for activity
 * lifecycle callbacks once init receives an Application, then adds each activity when it is
 * created and removes it when it is destroyed. Activities created before init are never recorded.
 * Every change to the list is made under the list's own lock.
 */
package com.zalvoto.f_tvt_base.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the running activities through the Application's lifecycle callbacks. init may be called
 * by several modules; only the first call registers.
 */
public class AppManager implements Application.ActivityLifecycleCallbacks {
    /**
     * volatile so that the double-checked locking in getInstance hands other threads a fully
     * constructed instance.
     */
    private static volatile AppManager instance;

    private final List<Activity> activities = new ArrayList<>();
    private Application application;

    public static AppManager getInstance() {
        if (instance == null) {
            synchronized (AppManager.class) {
                // The second check, inside the lock, stops two threads that both saw null from
                // creating two instances.
                if (instance == null) {
                    instance = new AppManager();
                }
            }
        }
        return instance;
    }

    public synchronized void init(Application application) {
        // A null application is ignored and leaves init open for a later call; once one is stored,
        // further calls return here, so registration happens at most once.
        if (this.application != null || application == null) {
            return;
        }
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (activities) {
            activities.add(activity);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (activities) {
            // Activity does not override equals, so this removes by identity; an activity that was
            // never added is simply not found.
            activities.remove(activity);
        }
    }
}
