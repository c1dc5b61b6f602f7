/*
 * Android service whose job is to be the context on which the connectivity BroadcastReceiver is
 * registered. The static registerNetReceiver stores the receiver and, if no service instance
 * exists yet, sets a pending flag so that onCreate registers it once the service starts. onDestroy
 * unregisters it.
 */
package com.minovan.plugin;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.IBinder;

import com.selnevel.utils.LogUtil;

/**
 * <p>
 * 网络service，负责注册网络状态广播
 * </p>
 */
public class PMService extends Service
{

	private static PMService sInstance = null;
	private static boolean sRegisterPending = false;
	private static BroadcastReceiver netReceiver;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// START_NOT_STICKY: the system does not recreate the service on its own after killing it.
		return START_NOT_STICKY;
	}

	@Override
	public void onCreate()
	{
		sInstance = this;
		// service创建前请求过注册的，在此补注册
		if (sRegisterPending)
		{
			// Registers the receiver stored by the earlier call; the pending flag is never
			// cleared.
			registerNetReceiver(netReceiver);
		}
	}

	@Override
	public void onDestroy()
	{
		unregisterNetReceiver();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	public static void unregisterNetReceiver()
	{
		try
		{
			// Failures here, such as a receiver that was never registered, are logged and
			// swallowed.
			sInstance.unregisterReceiver(netReceiver);
		}
		catch (Exception ex)
		{
			LogUtil.i("0",
					"unregisterReceiver error m_pNetWorkReveiver="
							+ netReceiver);
			ex.printStackTrace();
		}
	}

	public static void registerNetReceiver(BroadcastReceiver receiver)
	{
		// With no instance yet, sInstance is null, so the registerReceiver call below throws and
		// is caught. The pending flag makes onCreate retry.
		if (sInstance == null)
		{
			sRegisterPending = true;
		}
		netReceiver = receiver;
		try
		{
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			sInstance.registerReceiver(netReceiver, filter);
		}
		catch (Exception ex)
		{
			LogUtil.i("0", "registerReceiver error m_pNetWorkReveiver="
					+ netReceiver);
		}
	}
}
