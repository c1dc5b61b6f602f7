package com.renvozo.appmarket.framework.ui.flowview;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.renvozo.appmarket.framework.view.GeiTuiFloatView;

/**
 * Shows the push gift float (GeiTuiFloatView) over the screens; MainActivity starts it when opened
 * from a push with channel 100. The float closes itself on a tap; it is removed with the service.
 */
public class FloatService extends Service {
    private GeiTuiFloatView mFloatView;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Repeated starts reuse one float and show it again.
        if (mFloatView == null) {
            mFloatView = new GeiTuiFloatView(this);
        }
        mFloatView.show();
        // Not sticky: if the process is killed, the service and float are not brought back.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mFloatView != null) {
            mFloatView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
