/*
 * Stand-in for the plug-in container that hosts the KO arena (com.cx.pluginlib, a host program that
 * runs APKs inside the host app). It installs an APK by keeping a record of it (package, path and
 * version read with PackageManager.getPackageArchiveInfo), reports it installed, uninstalls it, and
 * gives a launch intent that VActivityManager "starts" by recording it. Nothing is run.
 */
package com.cx.pluginlib.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.cx.pluginlib.helper.proto.AppSetting;
import com.cx.pluginlib.helper.proto.InstallResult;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VirtualCore {

    private static final VirtualCore sCore = new VirtualCore();
    private final Map<String, AppSetting> apps = new ConcurrentHashMap<String, AppSetting>();
    private Context context;

    public static VirtualCore get() {
        return sCore;
    }

    public void startup(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The stand-in has no plug-in processes: everything runs in the host's main process. */
    public boolean isMainProcess() {
        return true;
    }

    /** Installs (or replaces) the APK at apkPath; flags are not looked at. */
    public InstallResult installApp(String apkPath, int flags) {
        InstallResult result = new InstallResult();
        File apk = new File(apkPath);
        PackageInfo info = null;
        if (context != null && apk.isFile()) {
            info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        }
        if (info == null) {
            result.error = context == null ? "container not started" : apk.isFile() ? "invalid package " + apkPath : "file not found " + apkPath;
            return result;
        }
        AppSetting app = new AppSetting();
        app.packageName = info.packageName;
        app.apkPath = apk.getAbsolutePath();
        app.versionName = info.versionName;
        app.versionCode = info.versionCode;
        apps.put(app.packageName, app);
        result.isSuccess = true;
        return result;
    }

    public boolean uninstallApp(String packageName) {
        return packageName != null && apps.remove(packageName) != null;
    }

    public boolean isAppInstalled(String packageName) {
        return packageName != null && apps.containsKey(packageName);
    }

    /**
     * This stub ignores userId and names only the package, while the real container resolves the
     * plug-in's launcher activity.
     */
    public Intent getLaunchIntent(String packageName, int userId) {
        if (!isAppInstalled(packageName)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(packageName);
        return intent;
    }
}
