package com.renvozo.appmarket.logic;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.renvozo.appmarket.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles a pass-through push (GetuiIntentService hands on its payload). The payload is JSON:
 * "title" and "content" are shown as a notification; tapping it opens the main screen with the
 * launch extras that only a push sets there: "channel" (the tab to show; 100 shows the online tab
 * and the gift float) and "showSign" (the sign-in dialog).
 */
public class PushGeTuiReceiver {
    private static final String TAG = "PushGeTuiReceiver";
    static final String CHANNEL_ID = "push";

    public static void processPushMessage(Context context, String payload) {
        JSONObject obj;
        try {
            obj = new JSONObject(payload);
        } catch (JSONException e) {
            Log.e(TAG, "push payload is not JSON: " + payload);
            return;
        }
        String title = obj.optString("title");
        String content = obj.optString("content");
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            return;
        }
        if (TextUtils.isEmpty(title)) {
            title = context.getString(R.string.app_name);
        }
        Intent intent = new Intent().setClassName(context, "com.renvozo.appmarket.ui.MainActivity")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (obj.has("channel")) {
            intent.putExtra("channel", obj.optInt("channel", -1));
        }
        if (obj.optBoolean("showSign")) {
            intent.putExtra("showSign", true);
        }
        int id = payload.hashCode();
        PendingIntent pi = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.ic_notify).setContentTitle(title).setContentText(content)
                .setContentIntent(pi).setAutoCancel(true);
        nm.notify(id, builder.build());
    }
}
