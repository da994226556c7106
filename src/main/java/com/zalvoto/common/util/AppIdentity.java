package com.zalvoto.common.util;

import android.content.Context;

import com.zalvoto.f_tvt_log.PrefKeys;

/**
 * Names the app and the signed-in user for preference files and keys.
 */
public class AppIdentity {

    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    public static String getPreferenceName(Context context) {
        return context.getPackageName();
    }

    /**
     * The hashed user name stored at login; empty before any login.
     */
    public static String getUserId(Context context) {
        return PrefsUtils.getStringOrEmpty(context, PrefKeys.userNameKey);
    }

    public static String getAppKeySuffix(Context context) {
        return getUserId(context);
    }
}
