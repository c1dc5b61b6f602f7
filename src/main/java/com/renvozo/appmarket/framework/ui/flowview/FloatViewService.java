package com.renvozo.appmarket.framework.ui.flowview;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.renvozo.appmarket.framework.view.FloatView;

/**
 * Holds the floating menu (FloatView) over an H5 game. WebViewNormalActivity starts it (the float
 * shows), binds it and hands it its IFloatListener through the binder, shows the float again when
 * the game comes back to the front and hides it when the game is left; the float goes with the
 * service.
 */
public class FloatViewService extends Service {

    private FloatView mFloatView;
    private final FloatViewServiceBinder mBinder = new FloatViewServiceBinder();

    public class FloatViewServiceBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }

        public void setFloatListener(FloatView.IFloatListener listener) {
            // The listener reaches the float only through a bound binder, after onCreate has made
            // the float.
            mFloatView.setFloatListener(listener);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The float is made in onCreate, which runs before onStartCommand and onBind, so every
        // method here finds it.
        mFloatView = new FloatView(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showFloat();
        // Not sticky: after the process is killed, the float stays gone until the service is
        // started again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void showFloat() {
        mFloatView.show();
    }

    public void hideFloat() {
        mFloatView.hide();
    }

    public void hideMenu() {
        mFloatView.hideMenu();
    }

    public boolean isShowMenuView() {
        return mFloatView.isShowMenuView();
    }

    public void destroyFloat() {
        mFloatView.destroy();
    }

    @Override
    public void onDestroy() {
        // The float is removed before the service ends, so no window outlives it.
        destroyFloat();
        super.onDestroy();
    }
}
