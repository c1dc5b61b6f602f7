/*
 * Stand-in for the plug-in container (com.cx.pluginlib): a broadcast from the host to the plug-ins
 * inside the container goes out under the container's protected action name "_VA_protected_<action>"
 * (the name the KO SDK listens to beside the plain one).
 */
package com.cx.pluginlib.helper.utils;

import android.content.Intent;

public class ComponentUtils {

    public static Intent redirectBroadcastIntentForHost2Plugin(Intent intent) {
        Intent redirected = new Intent(intent);
        if (intent.getAction() != null) {
            redirected.setAction("_VA_protected_" + intent.getAction());
        }
        return redirected;
    }
}
