/*
 * Stand-in for the plug-in container's analytics service (com.cx.analytics): events are only logged.
 */
package com.cx.analytics;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.util.Log;

import java.util.HashMap;

public class Analytics {

    private static final String TAG = "Analytics";

    public static void reportEvent(Context context, String event, PackageInfo packageInfo) {
        reportEventWithData(context, event, packageInfo, null);
    }

    public static void reportEventWithData(Context context, String event, PackageInfo packageInfo, HashMap<String, String> data) {
        Log.i(TAG, event + " " + (packageInfo == null ? "" : packageInfo.packageName) + " " + (data == null ? "" : data));
    }

    public static void reportHostLaunch(Context context) {
        Log.i(TAG, "host_launch " + context.getPackageName());
    }
}
