/*
 * Resolves where plugin files live: the external storage root when its state is MEDIA_MOUNTED,
 * otherwise the app's cache directory, with a ".cxplugin" folder under it and a ".crash" folder
 * inside that.
 */
package com.cx.comm.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class PluginStorageUtil {
    private static final String PLUGIN_FORDER = ".cxplugin";
    private static final String CRASH_FORDER = ".crash";

    /**
     * Returns null instead of a path when storage is not mounted; getPluginCacheParent relies on
     * that null to pick the cache directory.
     */
    public static File getExternalStorageDirectory() {
        boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mExternalStorageAvailable) {
            return Environment.getExternalStorageDirectory();
        }

        return null;
    }

    public static String getExternalStorageDirectoryPath() {
        boolean mExternalStorageAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (mExternalStorageAvailable) {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }

        return null;
    }

    public static File getPluginCacheParent(Context context) {
        File externalDir = getExternalStorageDirectory();
        if (externalDir == null) {
            return context.getCacheDir();
        }
        return externalDir;
    }

    /**
     * Creates the folder on demand so callers can write into it directly; the context is only used
     * by the unmounted fallback.
     */
    public static File getPluginDir(Context context) {
        File pluginDir = new File(getPluginCacheParent(context), PLUGIN_FORDER);
        if (!pluginDir.exists()) {
            pluginDir.mkdirs();
        }
        return pluginDir;
    }

    public static File getPluginCrashDir(Context context) {
        File crashDir = new File(getPluginDir(context), CRASH_FORDER);
        if (!crashDir.exists()) {
            crashDir.mkdirs();
        }
        return crashDir;
    }
}
