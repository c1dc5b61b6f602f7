/*
 * Stand-in for the plug-in container's permission screen (com.cx.permission), which asks for the
 * runtime permissions of a plug-in built for an API level below 23 and then starts it. The stand-in
 * asks for nothing: it starts the plug-in through the container with the extras given.
 */
package com.cx.permission;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cx.pluginlib.client.core.VirtualCore;
import com.cx.pluginlib.client.ipc.VActivityManager;

public class PluginGrantActivity {

    public static void startPlugin(Context context, String packageName, Bundle extras) {
        Intent intent = VirtualCore.get().getLaunchIntent(packageName, 0);
        if (intent != null) {
            if (extras != null) {
                intent.putExtras(extras);
            }
            VActivityManager.get().startActivity(intent, 0);
        }
    }
}
