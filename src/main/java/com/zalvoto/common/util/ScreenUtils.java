/*
 * Reads screen metrics in pixels from the system: the status bar height from the platform's named
 * dimension resource, and the full display size.
 */
package com.zalvoto.common.util;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

public class ScreenUtils {

    /**
     * Status bar height in pixels, 0 when the system does not define one.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier gives 0 when the resource is absent, so only a positive id is read.
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Full screen size in pixels, including system bars.
     */
    public static Point getScreenSize(Context context) {
        Point point = new Point();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        } else {
            // Without a window manager, the resource display metrics are used instead of the real
            // display size.
            point.x = context.getResources().getDisplayMetrics().widthPixels;
            point.y = context.getResources().getDisplayMetrics().heightPixels;
        }
        return point;
    }
}
