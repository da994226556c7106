/*
 * Wraps a single private SharedPreferences file named "config". Every getter and putValue reopens
 * it through getPrefs; reads fall back to a caller-given or fixed default, and writes are queued
 * with apply.
 */
package com.zalvoto.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.content.SharedPreferencesCompat;

public class PrefsUtils {
    public static SharedPreferences getPrefs(Context ctx) {
        SharedPreferences prefs =
                ctx.getSharedPreferences("config", Context.MODE_PRIVATE);
        return prefs;
    }

    /**
     * 获取SharedPreferences中指定键对应的值，若无此键则返回def
     *
     * @param ctx 上下文
     * @param key key
     * @param def 默认值
     * @return 键对应的值
     */
    public static String getString2(Context ctx, String key, String def) {
        return getPrefs(ctx).getString(key, def);
    }

    /**
     * A missing key and a stored empty string read the same.
     */
    public static String getStringOrEmpty(Context ctx, String key) {
        return getString2(ctx, key, "");
    }

    /**
     * def must be non-null, since it is unboxed for getBoolean.
     */
    public static Boolean getBoolean2(Context ctx, String key, Boolean def) {
        return getPrefs(ctx).getBoolean(key, def);
    }

    /**
     * def is unboxed for getInt, so a null default throws NullPointerException.
     */
    public static Integer getInt2(Context ctx, String key, Integer def) {
        return getPrefs(ctx).getInt(key, def);
    }

    /**
     * A missing key and a stored 0 cannot be told apart.
     */
    public static Integer getIntOrZero(Context ctx, String key) {
        return getInt2(ctx, key, 0);
    }

    public static Long getLong2(Context ctx, String key, long def) {
        return getPrefs(ctx).getLong(key, def);
    }

    /**
     * 向SharedPreferences中存入指定key存储一个键值对
     *
     * @param ctx   上下文
     * @param key   键
     * @param value 键对应的值
     */
    public static void putValue(Context ctx, String key, Object value) {
        SharedPreferences.Editor e = getPrefs(ctx).edit();
        // Only String, Boolean, Integer, Long and Float are written; null or any other type falls
        // through, and apply then commits an edit with no change.
        if (value instanceof String) {
            e.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            e.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            e.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            e.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            e.putFloat(key, (Float) value);
        }

        e.apply();
    }

    /**
     * 清除SharedPreferences所有数据在次提交
     *
     * @param ctx 上下文
     */
    public static void clearAll(Context ctx) {
        // Removes every key in "config", then applies the edit through the compat helper.
        SharedPreferences.Editor e = getPrefs(ctx).edit().clear();
        SharedPreferencesCompat.EditorCompat.getInstance().apply(e);
    }
}
