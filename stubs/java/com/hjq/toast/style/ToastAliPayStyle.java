/*
 * Stand-in for the Toaster library's style class (com.hjq:toast is not served): where the toast sits.
 */
package com.hjq.toast.style;

import android.content.Context;
import android.view.Gravity;

public class ToastAliPayStyle {

    public ToastAliPayStyle(Context context) {
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public int getYOffset() {
        return 0;
    }
}
