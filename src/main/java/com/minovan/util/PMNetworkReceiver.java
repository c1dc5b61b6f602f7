package com.minovan.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态广播接收器，由PMService注册；网络变化时通知监听者
 */
public class PMNetworkReceiver extends BroadcastReceiver
{
    /**
     * Static, so the listener survives the receiver instances the system creates. A new call
     * replaces the previous listener.
     */
    private static NetStateListener sListener = null;

    public static void setNetStateListener(NetStateListener listener)
    {
        sListener = listener;
    }

    /**
     * @return 0 无网络，1 wifi，2 移动网络
     */
    public int getNetType(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This is null when there is no default network, and that case reports 0.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected())
            return 0;
        // Every connected type other than wifi (mobile, ethernet and so on) reports 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Other actions are ignored, and changes with no listener set are dropped.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction()) && sListener != null)
            sListener.OnNetStateChange(getNetType(context));
    }
}
