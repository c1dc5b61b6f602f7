/*
 * Static wrappers that read and write typed values in the single preferences file "plugin", opened
 * with MODE_MULTI_PROCESS so the file is re-read when another process has changed it. Each save
 * opens an editor, puts one key and calls apply, so readers in this process see the change at once
 * while the disk write happens asynchronously with no result reported. Reading a key with a type
 * different from the one it was saved with throws ClassCastException.
 */
package com.cx.comm.utils;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

@SuppressLint("InlinedApi")
public final class PluginPreferencesHelper {
    public static final String SPName = "plugin";

    /**
     * The Boolean default is unboxed for getBoolean, so a null default throws
     * NullPointerException; the same holds for value in saveBoolean.
     */
    public static Boolean readBoolean(Context context, String key, Boolean defaultValue) {
        return context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).getBoolean(key, defaultValue);
    }

    public static float readFloat(Context context, String key, float defaultValue) {
        return context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).getFloat(key, defaultValue);
    }

    public static int readInt(Context context, String key, int defaultValue) {
        return context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).getInt(key, defaultValue);
    }

    public static long readLong(Context context, String key, long defaultValue) {
        return context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).getLong(key, defaultValue);
    }

    /**
     * Returns defaultValue, which may be null, when the key is absent; PluginDidUtil passes "" so
     * it can call length() on the result.
     */
    public static String readString(Context context, String key, String defaultValue) {
        return context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).getString(key, defaultValue);
    }

    public static void saveBoolean(Context context, String key, Boolean value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static void saveFloat(Context context, String key, float value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    public static void saveInt(Context context, String key, int value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static void saveLong(Context context, String key, long value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public static void saveString(Context context, String key, String value) {
        final SharedPreferences.Editor editor = context.getSharedPreferences(SPName, Application.MODE_MULTI_PROCESS).edit();
        editor.putString(key, value);
        editor.apply();
    }
}
