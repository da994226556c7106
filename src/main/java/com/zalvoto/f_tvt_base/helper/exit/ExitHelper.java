/*
 * Stops NetManager and then uses ARouter to return to the portal main activity. It passes an int
 * under "portal_app_exit_key" whose value tells the portal which exit path was taken. The activity
 * reference only decides whether navigation happens, and detach drops it.
 */
package com.zalvoto.f_tvt_base.helper.exit;

import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.f_tvt_base.base.BaseLoadingActivity;
import com.zalvoto.f_tvt_net.core.NetManager;

public class ExitHelper {

    private BaseLoadingActivity activity;

    public ExitHelper(BaseLoadingActivity activity) {
        this.activity = activity;
    }

    private void navigateToPortal() {
        if (activity != null) {
            // SINGLE_TOP with CLEAR_TOP reuses an existing portal instance and finishes the
            // activities above it, rather than stacking a new one.
            ARouter.getInstance().build("/portal/MainActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withInt("portal_app_exit_key", 0x301)
                    .navigation();
        }
    }

    /**
     * After this, both logout methods still stop NetManager but no longer navigate.
     */
    public void detach() {
        activity = null;
    }


    public void logoutWithExitKey() {
        NetManager.getInstance().stop();
        if (activity != null) {
            ARouter.getInstance().build("/portal/MainActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .withInt("portal_app_exit_key", 0x302)
                    .navigation();
        }
    }

    public void logoutAndExit() {
        NetManager.getInstance().stop();
        navigateToPortal();
    }
}
