/*
 * Stand-in for the plug-in container's activity manager (com.cx.pluginlib): "starting" a plug-in's
 * activity records the intent; nothing is run.
 */
package com.cx.pluginlib.client.ipc;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class VActivityManager {

    private static final VActivityManager sInstance = new VActivityManager();
    private final List<Intent> started = new ArrayList<Intent>();

    public static VActivityManager get() {
        return sInstance;
    }

    public synchronized int startActivity(Intent intent, int userId) {
        started.add(new Intent(intent));
        return 0;
    }

    /** The intents started so far, oldest first. */
    public synchronized List<Intent> getStartedIntents() {
        return new ArrayList<Intent>(started);
    }

    public synchronized void clearStartedIntents() {
        started.clear();
    }
}
