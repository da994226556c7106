/*
 * Stand-in for the Toaster library (com.hjq:toast), which the registry does not serve: the members the
 * program calls, showing a real toast through Android's Toast on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.hjq.toast.style.ToastAliPayStyle;

public final class ToastUtils {

    private static Application sApplication;
    private static ToastAliPayStyle sStyle;
    private static int sGravity;
    private static int sXOffset;
    private static int sYOffset;
    private static Toast sToast;
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private ToastUtils() {
    }

    public static void init(Application application) {
        sApplication = application;
    }

    public static void initStyle(ToastAliPayStyle style) {
        // Only the style's gravity and y offset are copied; the toast keeps Android's default
        // look, while the Toaster library builds the toast's view from the style.
        sStyle = style;
        sGravity = style.getGravity();
        sYOffset = style.getYOffset();
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void show(CharSequence text) {
        if (sApplication == null || text == null || text.length() == 0) {
            return;
        }
        HANDLER.post(() -> {
            cancel();
            sToast = Toast.makeText(sApplication, text,
                    text.length() > 20 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            if (sGravity != 0) {
                sToast.setGravity(sGravity, sXOffset, sYOffset);
            }
            sToast.show();
        });
    }

    public static void cancel() {
        if (sToast != null) {
            sToast.cancel();
            sToast = null;
        }
    }
}
