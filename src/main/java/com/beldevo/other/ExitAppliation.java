/*
 * Keeps a list of added activities so exitApp can finish them all at once. getInstance creates its
 * own object with new on first call, and the list lives in that object.
 */
package com.beldevo.other;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

public class ExitAppliation extends Application {
    /**
     * Kept in the order added; exitApp finishes them in that order and does not clear the list.
     */
    private List<Activity> activities = new LinkedList<Activity>();
    private static ExitAppliation instance;

    public static ExitAppliation getInstance() {
        if (instance == null) {
            instance = new ExitAppliation();
        }
        return instance;
    }

    public void addActivity(Activity activity) {

        activities.add(activity);
    }

    // 结束所有已添加的Activity
    public void exitApp() {
        for(Activity activity: activities){
            activity.finish();
        }

    }

    // 此方法在整个应用程序的生命周期中只会调用一次
    @Override
    public void onCreate() {
        super.onCreate();

    }

}
