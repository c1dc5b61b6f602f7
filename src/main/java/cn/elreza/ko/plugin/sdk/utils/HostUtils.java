/*
 * Builds plugin storage paths and server request URLs for the host app, and hands plugin downloads
 * to the KoDownloadManager singleton. Every URL starts from getHost, which checks a marker file on
 * external storage and writes KOConfig.isDebugMode each time it runs. Both URL builders add the
 * host's KO_CHANNEL manifest meta-data and a fixed version 3.0.0. The default save path joins
 * getPluginSaveDir with a per-package file name. Other helpers inspect APK files, the current
 * package and the running processes.
 */
package cn.elreza.ko.plugin.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.elreza.ko.plugin.sdk.net.KoDownloadManager;

import com.cx.bean.KOConfig;
import com.cx.comm.utils.DeviceUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class HostUtils {
    /**
     * Passed to Context.getDir, which creates a private directory with an app_ prefix inside
     * internal app storage.
     */
    public static final String KO_PLUGIN_DIR = "KOPluginMobile";
    public static final String KO_APP_ID = "KO_APP_ID";
    /**
     * Manifest meta-data key whose value becomes the channel query parameter.
     */
    public static final String KO_CHANNEL = "KO_CHANNEL";
    private static final String TAG = HostUtils.class.getSimpleName();
    /**
     * Prefixed with the package name, e.g. package a.b gives a.b_KoMobileArena.apk.
     */
    public static final String KO_ARENA_NAME = "KoMobileArena.apk";

    /**
     * 判断当前应用程序是否系统应用，具有系统权限
     */
    public static boolean isSystemApp(Context context) {
        boolean isSystemApp;
        PackageInfo packageInfo = null;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A failed lookup of the app's own package is reported as non-system.
            isSystemApp = false;
            return isSystemApp;
        }
        //判断程序是不是系统应用或者含有系统升级标识位
        isSystemApp = ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) || ((packageInfo.applicationInfo.flags & ApplicationInfo
                .FLAG_UPDATED_SYSTEM_APP) != 0);
        return isSystemApp;
    }

    /**
     * 获得插件文件的存放目录
     */
    public static String getPluginSaveDir(Context context) {
        String saveDir;
        // Both branches resolve to internal app storage; the SD card state only chooses between
        // getDir(KO_PLUGIN_DIR) and getFilesDir.
        if (DeviceUtils.isSDCardReady()) {
            saveDir = context.getDir(KO_PLUGIN_DIR, Context.MODE_PRIVATE).getAbsolutePath();
        } else {
            saveDir = context.getFilesDir().getAbsolutePath();
        }
        return saveDir;
    }

    public static String getPluginDownloadUrl(Context context) {
        // Channel comes first after '?', giving
        // host/koplugin/least_arena.do?channel=X&version=3.0.0; a null meta-data value is appended
        // as the text null by StringBuilder.
        StringBuilder pluginDownloadUrl = new StringBuilder(getHost() + "/koplugin/least_arena.do?");
        String channel = getHostMetaData(context.getApplicationContext(), KO_CHANNEL);
        pluginDownloadUrl.append("channel=").append(channel);
        pluginDownloadUrl.append("&").append("version=").append("3.0.0");
        Log.d(TAG, "getPluginDownloadUrl: " + pluginDownloadUrl.toString());
        return pluginDownloadUrl.toString();
    }

    public static String getDetailImagePath(Context context, int entryId) {
        // Here '&' follows '?' directly, e.g. entry 5 gives
        // getThirdLaunch.do?&version=3.0.0&entryID=5&channel=X.
        StringBuilder url = new StringBuilder(getHost() + "/koplugin/getThirdLaunch.do?");
        url.append("&").append("version=").append("3.0.0");
        url.append("&").append("entryID=").append(entryId);
        url.append("&").append("channel=").append(getHostMetaData(context, KO_CHANNEL));
        Log.d(TAG, "getDetailImagePath: " + url.toString());
        return url.toString();
    }

    /**
     * filePath is treated as a directory, and the per-package arena file name is appended to it.
     */
    public static String getPluginSavePath(Context context, String filePath) {
        String savePath = filePath + File.separator + getArenaFileName(context);
        return savePath;
    }

    public static String getPluginSavePath(Context context) {
        String saveDir = getPluginSaveDir(context);
        String savePath = saveDir + File.separator + getArenaFileName(context);
        return savePath;
    }

    public static String getArenaFileName(Context context) {
        return context.getPackageName() + "_" + KO_ARENA_NAME;
    }

    public static String getHostMetaData(Context c, String key) {
        PackageManager packageManager = c.getPackageManager();
        try {
            // Without GET_META_DATA the returned ApplicationInfo carries no metaData bundle.
            ApplicationInfo ai = packageManager.getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai == null ? null : ai.metaData;
            if (bundle != null) {
                // Null when the key is absent; the empty string is returned only when there is no
                // bundle or the lookup fails.
                String value = bundle.getString(key);
                return value;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getHost() {
        // Rechecked on every call, so creating or removing this marker file switches the host and
        // the static debug flag without a restart.
        File file = new File(Environment.getExternalStorageDirectory() + "/.vscfg/.cmsnspre");
        if (file.exists()) {
            //测试
            KOConfig.isDebugMode = true;
        } else {
            //正式
            KOConfig.isDebugMode = false;
        }
        String host = KOConfig.isDebugMode ? "http://staging.plugin-host.example" : "http://api.plugin-host.example";
        return host;
    }

    public static String getLeftValue(String str, String subStr) {
        // Text before the last subStr, e.g. ("/a/b.apk", ".apk") gives "/a/b"; if subStr is
        // absent, lastIndexOf yields -1 and substring throws.
        return str.substring(0, str.lastIndexOf(subStr));
    }

    public static String getRightValue(String str, String subStr) {
        // Text between the last separator and the last subStr, e.g. ("/a/b.apk", ".apk") gives
        // "b"; with no separator the start index becomes 0.
        return str.substring(str.lastIndexOf(File.separator) + 1, str.lastIndexOf(subStr));
    }

    public static void downloadPlugin(Context mContext, String downloadUrl, String savePath, String md5, KoDownloadManager.IDownloadListener
            downloadListener) {
        KoDownloadManager.getInstance().init(mContext);
        KoDownloadManager.Task task = new KoDownloadManager.Task();
        // The md5 value travels to the download manager in the task's fileName field.
        task.fileName = md5;
        task.filePath = savePath;
        task.url = downloadUrl;
        KoDownloadManager.getInstance().setDownloadListener(downloadListener);
        KoDownloadManager.getInstance().addDownloadTask(1, task);
    }

    public static String getPkgNameFromApk(Context context, String filePath) {
        PackageInfo info = null;
        if (!TextUtils.isEmpty(filePath)) {
            PackageManager pm = context.getPackageManager();
            // Parses an uninstalled APK file; info stays null for an empty path or a file the
            // package manager cannot read.
            info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);
        }
        return info != null ? info.packageName : null;
    }

    public static boolean isKOProxyProcess(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (list == null || list.isEmpty()) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : list) {
            if (pid == info.pid) {
                Log.d(TAG, "In Process " + info.processName);
                // Matches names such as com.host:koproxy for package com.host; the loop stops at
                // the first entry with the current pid.
                return info.processName.endsWith("koproxy") && info.processName.startsWith(ctx.getPackageName());
            }
        }
        return false;
    }
}
