package com.renvozo.appmarket.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * JPush's receiver: JPush delivers its broadcasts to it under the app's JPUSH_MESSAGE permission
 * (see the manifest); they are only logged. jPushSetTag gives this install its JPush tags, the ones
 * known at start: the sign-in reminder and the device brand.
 */
public class JPushReceiver extends BroadcastReceiver {
    private static final String TAG = "JPushReceiver";

    public static void jPushSetTag(Context context) {
        Set<String> tags = new LinkedHashSet<String>();
        tags.add("签到通知");
        if (!TextUtils.isEmpty(Build.BRAND)) {
            tags.add(Build.BRAND);
        }
        JPushInterface.setTags(context.getApplicationContext(), 1, tags);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d(TAG, "onReceive " + intent.getAction() + " " + intent.getExtras());
    }
}
