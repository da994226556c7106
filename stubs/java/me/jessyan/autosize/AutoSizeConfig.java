/*
 * Stand-in for AndroidAutoSize (me.jessyan:autosize is not served here): the configuration calls the program makes,
 * and the adaptation itself: every activity's density is set so that the screen's height (or width) spans the design
 * size in dp, with the font scale left out when asked.
 */
package me.jessyan.autosize;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

public final class AutoSizeConfig {

    private static volatile AutoSizeConfig sInstance;

    private boolean baseOnWidth = true;
    private boolean excludeFontScale;
    /**
     * These are fixed defaults here. AndroidAutoSize reads the design width and height in dp from
     * the manifest's meta-data.
     */
    private int designWidthInDp = 360;
    private int designHeightInDp = 640;

    private AutoSizeConfig(Application application) {
        // When the Application cannot be found by reflection, no callbacks are registered, so no
        // activity is adapted at all.
        if (application != null) {
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    adapt(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    adapt(activity);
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
                }
            });
        }
    }

    /** The library starts itself through a content provider; here the running Application is looked up. */
    public static AutoSizeConfig getInstance() {
        if (sInstance == null) {
            synchronized (AutoSizeConfig.class) {
                if (sInstance == null) {
                    sInstance = new AutoSizeConfig(currentApplication());
                }
            }
        }
        return sInstance;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public AutoSizeConfig setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        return this;
    }

    public AutoSizeConfig setExcludeFontScale(boolean excludeFontScale) {
        this.excludeFontScale = excludeFontScale;
        return this;
    }

    public AutoSizeConfig setDesignHeightInDp(int designHeightInDp) {
        this.designHeightInDp = designHeightInDp;
        return this;
    }

    /**
     * Only the activity's metrics change here. The library also sets the Application's metrics and
     * lets activities opt out (CancelAdapt) or give their own size (CustomAdapt).
     */
    private void adapt(Activity activity) {
        DisplayMetrics app = activity.getApplication().getResources().getDisplayMetrics();
        int pixels = baseOnWidth ? app.widthPixels : app.heightPixels;
        float density = pixels / (float) (baseOnWidth ? designWidthInDp : designHeightInDp);
        float fontScale = excludeFontScale ? 1f : app.scaledDensity / app.density;
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        metrics.density = density;
        metrics.scaledDensity = density * fontScale;
        metrics.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
