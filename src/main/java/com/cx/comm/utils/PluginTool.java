/*
 * Helpers for plugin APK metadata and the host arena app: reads package info from an archive file,
 * finds an activity in it, splits "package/class" action strings, and picks the arena package from
 * the host's channel meta-data, caching that choice in a lazily created singleton.
 */
package com.cx.comm.utils;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.elreza.ko.plugin.sdk.utils.HostUtils;

import java.io.File;

public class PluginTool {

    private static final String TAG = PluginTool.class.getSimpleName();
    private static PluginTool sInstance;
    private String arenaPackageName;

    private PluginTool() { }

    public static PluginTool getInstance() {
        if (sInstance == null) {
            sInstance = new PluginTool();
        }
        return sInstance;
    }
    /**
     * Get the ActivityInfo instance for plugin.
     *
     * @param className the ActivityInfo class name
     * @return the ActivityInfo instance for plugin.
     */
    public ActivityInfo getActivityInfo(PackageInfo info, String className) {
        ActivityInfo activityInfo = null;
        final ActivityInfo[] activities = info.activities;
        // Requires info.activities to be filled, i.e. package info loaded with GET_ACTIVITIES,
        // since a null array throws here; returns null when no name matches exactly.
        for (ActivityInfo ai : activities) {
            if (ai.name.equals(className)) {
                activityInfo = ai;
                break;
            }
        }
        return activityInfo;
    }

    public String getArenaPackageName(Context context) {
        // Resolved once; "LeShi" must match exactly, "vivo" ignores case, and any other or missing
        // channel yields the default name.
        if (TextUtils.isEmpty(arenaPackageName)) {
            String channel = HostUtils.getHostMetaData(context, "KO_CHANNEL");
            if ("LeShi".equals(channel)) {
                arenaPackageName = "cn.elreza.ko.mobile.arena.leshi";
            } else if ("vivo".equalsIgnoreCase(channel)) {
                arenaPackageName = "com.elreza.arena.vivo";
            } else {
                arenaPackageName = "cn.elreza.ko.mobile.arena";
            }
        }
        return arenaPackageName;
    }

    public PackageInfo getPackageInfo(Context context, String path, int flags) {
        Log.d(TAG, "Start init plugin package info.");
        PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(path, flags);
        if (packageInfo == null) {
            return packageInfo;
        }
        if (Build.VERSION.SDK_INT >= 8) {
            // getPackageArchiveInfo does not point applicationInfo at the archive, so both dirs
            // are set to path to let resources be loaded from that file.
            packageInfo.applicationInfo.sourceDir = path;
            packageInfo.applicationInfo.publicSourceDir = path;

        }
        return packageInfo;
    }

    public String getPluginClassFromAction(String action) {
        // For "com.a.b/com.a.b.Main" this returns "com.a.b.Main"; with no separator lastIndexOf
        // gives -1 and the whole string is returned.
        return action.substring(action.lastIndexOf(File.separator) + 1, action.length());
    }

    public String getPluginPackageNameFromAction(String action) {
        // The same example gives "com.a.b"; an action without a separator makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        return action.substring(0, action.lastIndexOf(File.separator));
    }

    public boolean isArena(String packageName) {
        return TextUtils.isEmpty(packageName) ? false : packageName.contains("cn.elreza.ko.mobile.arena");
    }
}
