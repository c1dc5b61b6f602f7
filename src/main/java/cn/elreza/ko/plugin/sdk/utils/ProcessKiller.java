/*
 * Kills each running process whose name exactly equals the given name, as listed by
 * ActivityManager.
 */
package cn.elreza.ko.plugin.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

public class ProcessKiller {

    private static final String logTag = ProcessKiller.class.getName();

    public static void killProcessesByName(final Context context, final String processName) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Recent Android versions list only the caller's own processes here, and killProcess
        // succeeds only for processes sharing the caller's uid.
        for (ActivityManager.RunningAppProcessInfo procInfo : activityManager.getRunningAppProcesses()) {
            if (procInfo.processName.equals(processName)) {
                Log.e(logTag, "killProcess processName: " + procInfo.processName + " kill process :pid: " + procInfo.pid);
                android.os.Process.killProcess(procInfo.pid);
            }
        }
    }
}
