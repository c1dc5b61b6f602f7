/*
 * Forwards screen on and off broadcasts to a listener, and requestScreenStateUpdate also reports
 * the current state once. When the auto-update setting is on, screen-off schedules a handler
 * message ten minutes later and screen-on cancels it. If the message fires, each installed app is
 * checked against the server (action 1027). Apps with a newer server version that are not already
 * downloading or downloaded start a download. The pass runs at most once per observer, and
 * stopScreenStateUpdate must be called to unregister the receiver.
 */
package com.renvozo.appmarket.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.util.Log;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.FileUtil;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.framework.util.StringUtil;
import com.renvozo.appmarket.model.GameModel;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 提供屏幕状态的监听
 */
public class ScreenObserver {
	private static String TAG = "ScreenObserver";

	/**
	 * This is looked up again by each constructor. It stays null if the method is missing, and
	 * isScreenOn then falls back to false.
	 */
	private static Method mReflectScreenState;
	
	private Context mContext;
	
	private ScreenBroadcastReceiver mScreenReceiver;
	private ScreenStateListener mScreenStateListener;
	private final int Screen_ON = 1;
	private final int Screen_OFF = 2;
	private boolean screenResume = false;
	/**
	 * Once true, later screen-off messages skip the update pass for the rest of this observer's
	 * life.
	 */
	private boolean haveUpdated = false;
	public ScreenObserver(Context context) {
		mContext = context;
		haveUpdated =false;
		mScreenReceiver = new ScreenBroadcastReceiver();
		try {
			mReflectScreenState = PowerManager.class.getMethod("isScreenOn");
		} catch (NoSuchMethodException nsme) {
			Log.d(TAG, "API < 7," + nsme);
		}
		// The no-argument Handler binds to the constructing thread's Looper, so the constructor
		// must run on a thread that has one, such as the main thread.
		handler = new MyHander();
	}
	
	/**
	 * Registers the receiver and then reports the current state immediately. Every call must be
	 * paired with stopScreenStateUpdate.
	 */
	public void requestScreenStateUpdate(ScreenStateListener listener) {
		mScreenStateListener = listener;
		startScreenBroadcastReceiver();

		firstGetScreenState();
	}

	public interface ScreenStateListener {// 返回给调用者屏幕状态信息
		public void onScreenOn();
		public void onScreenOff();
	}
	
	/**
	 * screen状态广播接收者
	 */
	private class ScreenBroadcastReceiver extends BroadcastReceiver {
		private String action = null;
		@Override
		public void onReceive(Context context, Intent intent) {
			action = intent.getAction();
			// With auto-update off, both broadcasts are ignored completely, including the listener
			// callbacks.
			if(SharePreferencesUtil.getInstance().getAutoUpdate()) {
				if (Intent.ACTION_SCREEN_ON.equals(action)) { // 开屏
					// Cancels a pending update pass. For example, off at 0 minutes and on at 5
					// minutes runs nothing, while staying off past 10 minutes runs the pass.
					handler.removeMessages(Screen_OFF);
					if(mScreenStateListener!=null){
						mScreenStateListener.onScreenOn();
					}
				} else if (Intent.ACTION_SCREEN_OFF.equals(action)) { // 锁屏
					// 600000 ms is ten minutes, measured from the latest screen-off broadcast.
					handler.sendEmptyMessageDelayed(Screen_OFF, 600000);
					if(mScreenStateListener!=null){
						mScreenStateListener.onScreenOff();
					}
				}
			}
		}

	}
	/**
	 * 开屏，锁屏监听
	 */
	MyHander handler;

	class MyHander extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case Screen_ON:  //开屏
					screenResume = true;
					break;
				case Screen_OFF:  //锁屏
					if(!haveUpdated){
						// One request is sent per installed package, and the responses are handled
						// asynchronously in any order.
						List<PackageInfo> packageList = FileUtil.getAllApps();
						if(null != packageList && packageList.size() > 0){
							for (PackageInfo packageInfo : packageList) {
								OkHttpUtils.get().addParams("urlscheme",packageInfo.packageName).addParams("versionName",packageInfo.versionName).actionId(1027).build().execute(new GenericsCallback<GameModel>() {
									@Override
									public void onError(Call call, Exception e, int actionId, Map params) {

									}

									@Override
									public void onResponse(GameModel response, int actionId, Map<String, String> params) {
										// A game id of 0 is skipped, so no version check is made
										// for that package.
										if(!"0".equals(response.getGameid())){
											// The callback receives the request parameters, which
											// recover the package name and installed version that
											// this response belongs to.
											String packageName = params.get("urlscheme");
										    String versionName = params.get("versionName");
											// Compares the installed version with the server's
											// version; a false result triggers the download.
											boolean isNew = StringUtil.isNewestVerson(versionName,response.getVer());
											if(!isNew) { //不是最新版本
												// Both the in-progress and finished checks must fail
												// before a download starts, so a URL already
												// downloading or downloaded is never queued again.
												if(!MarketApp.downloadManger.isDownloading(response.getDownloadurl(),true) && !MarketApp.downloadManger.isDownloaded(response.getDownloadurl(),true)){
													MarketApp.downloadManger.startDownload(response.getDownloadurl(),response.getGame_name(),response.getIcon(),packageName,response.getVer(),response.getGameid(),null,response.getShowlist_id(),0);
												}
											}
										}
									}
								});
							}
						}
					}
					// This is set even when the package list is empty or the pass was skipped,
					// which limits the pass to one run per observer.
					haveUpdated = true;
					break;
			}
		}
	}
	private void firstGetScreenState() {
		PowerManager manager = (PowerManager) mContext
				.getSystemService(Context.POWER_SERVICE);
		if (isScreenOn(manager)) {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOn();
			}
		} else {
			if (mScreenStateListener != null) {
				mScreenStateListener.onScreenOff();
			}
		}
	}

	public void stopScreenStateUpdate() {
		mContext.unregisterReceiver(mScreenReceiver);
	}

	private void startScreenBroadcastReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		mContext.registerReceiver(mScreenReceiver, filter);
	}

	/**
	 * Returns false when the reflective lookup or call fails, so the listener then receives
	 * onScreenOff at registration.
	 */
	private static boolean isScreenOn(PowerManager pm) {

		boolean screenState = false;
		try {
			screenState = (Boolean) mReflectScreenState.invoke(pm);
	    } catch (Exception e) {
		// ignore
	    }
		return screenState;
	}
}
