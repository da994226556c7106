/*
 * Static facade over PrefsUtils: each method passes its arguments on unchanged, and getString
 * simply calls getStringWithDefault.
 */
package com.zalvoto.f_tvt_base.utils;

import android.content.Context;

import com.zalvoto.common.util.PrefsUtils;

public class PreferenceUtils {

    public static String getStringWithDefault(Context context, String key, String defValue) {
        return PrefsUtils.getString2(context, key, defValue);
    }

    public static String getString(Context context, String key, String defValue) {
        return getStringWithDefault(context, key, defValue);
    }

    /**
     * Reads through PrefsUtils.getStringOrEmpty; the caller supplies no default.
     */
    public static String getStringValue(Context context, String key) {
        return PrefsUtils.getStringOrEmpty(context, key);
    }

    public static Boolean getBooleanWithDefault(Context context, String key, Boolean defValue) {
        return PrefsUtils.getBoolean2(context, key, defValue);
    }


    public static Integer getIntegerWithDefault(Context context, String key, Integer defValue) {
        return PrefsUtils.getInt2(context, key, defValue);
    }

    /**
     * Reads through PrefsUtils.getIntOrZero; the caller supplies no default.
     */
    public static Integer getIntegerValue(Context context, String key) {
        return PrefsUtils.getIntOrZero(context, key);
    }

    public static Long getLongValue(Context context, String key, long defaultVaule) {
        return PrefsUtils.getLong2(context, key, defaultVaule);
    }

    /**
     * The value is passed as an Object; which types are stored, and how, is decided inside
     * PrefsUtils.
     */
    public static void putValue(Context context, String key, Object value) {
        PrefsUtils.putValue(context, key, value);
    }

    public static void clearAll(Context context) {
        PrefsUtils.clearAll(context);
    }

}
