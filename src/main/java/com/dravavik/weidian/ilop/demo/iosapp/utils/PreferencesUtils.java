/*
 * Reads and writes strings and booleans in one private preferences file named by PREFERENCE_NAME,
 * opened again from the context on every call.
 */
package com.dravavik.weidian.ilop.demo.iosapp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置存储（SharedPreferences）
 */
public class PreferencesUtils {
    public static final String PREFERENCE_NAME = "weidian";

    private static SharedPreferences get(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * apply updates memory at once and writes to disk in the background, so a read right after it
     * returns the new value.
     */
    public static void putString(Context context, String key, String value) {
        get(context).edit().putString(key, value).apply();
    }

    /**
     * 未保存时返回 ""
     */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /**
     * defaultValue is returned only when the key has never been stored.
     */
    public static String getString(Context context, String key, String defaultValue) {
        return get(context).getString(key, defaultValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        get(context).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return get(context).getBoolean(key, defaultValue);
    }
}
