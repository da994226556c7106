/*
 * Scales dp by display density and sp by the font-scaled density, adding 0.5 before truncating so
 * positive values round to nearest: 10 dp at density 2.75 is 27.5 + 0.5, giving 28 px.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;

/**
 * dp and sp to pixel conversion, rounded to the nearest pixel.
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpValue) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * density + 0.5f);
    }

    public static int dpToPx(Context context, float dpValue) {
        return dp2px(context, dpValue);
    }

    public static int sp2px(Context context, float spValue) {
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scaledDensity + 0.5f);
    }
}
