/*
 * Rebroadcasts share results as intents for the plugin side: each method copies the incoming
 * intent, keeping its extras and leaving the caller's intent unchanged, sets one of the three
 * share actions and sends it.
 */
package com.cx.comm.utils;

import android.content.Context;
import android.content.Intent;

import com.cx.pluginlib.helper.utils.ComponentUtils;

public class PluginWXTools {
    private static final String TAG = PluginWXTools.class.getSimpleName();
    public static final String SHARE_CANCEL_ACTION = "cn.elreza.ko.plugin.share.action.CANCEL";
    public static final String SHARE_SUCCEED_ACTION = "cn.elreza.ko.plugin.share.action.SUCCEED";
    public static final String SHARE_CALLBACK_ACTION = "cn.elreza.ko.plugin.share.action.CALLBACK";

    public static void dispatchWXIntent2Plugin(Context context, Intent wxIntent) {
        Intent RedirectedIntent = new Intent(wxIntent);
        // Clearing the component lets the copy be matched by its new action rather than its old
        // explicit target before ComponentUtils adjusts it.
        RedirectedIntent.setComponent(null);
        RedirectedIntent.setAction(SHARE_CALLBACK_ACTION);
        Intent finalIntent = ComponentUtils.redirectBroadcastIntentForHost2Plugin(RedirectedIntent);
        context.sendBroadcast(finalIntent);
    }

    public static void onWXShareCanceled(Context context, Intent wxIntent) {
        Intent RedirectedIntent = new Intent(wxIntent);
        RedirectedIntent.setAction(SHARE_CANCEL_ACTION);
        context.sendBroadcast(RedirectedIntent);
    }

    public static void onWXShareSucceed(Context context, Intent wxIntent) {
        Intent RedirectedIntent = new Intent(wxIntent);
        RedirectedIntent.setAction(SHARE_SUCCEED_ACTION);
        context.sendBroadcast(RedirectedIntent);
    }
}
