package com.renvozo.appmarket.logic;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own push service that PushManager.initialize starts: the Getui SDK keeps its push
 * connection in it, and it stays started. The messages themselves reach GetuiIntentService.
 */
public class GetuiPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
