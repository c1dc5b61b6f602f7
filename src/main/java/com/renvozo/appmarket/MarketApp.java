package com.renvozo.appmarket;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renvozo.appmarket.framework.util.MarketGlobalExceptionHandler;
import com.renvozo.appmarket.logic.PackageInstallReciver;
import com.renvozo.appmarket.logic.ScreenObserver;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MarketApp extends Application {

	/**
	 * The application context, set in onCreate; it is null before that.
	 */
	private static Context context;
	public static DownloadManager downloadManger;
	/** The app's id at WeChat (WXEntryActivity receives WeChat's replies for it). */
	public static final String WX_APP_ID = "wx0123456789abcdef";

	public static Context getContext() {
		return context;
	}

	public static IWXAPI getWxapi() {
		// Each call creates and registers a new IWXAPI.
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		wxapi.registerApp(WX_APP_ID);
		return wxapi;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Installed before the rest of the setup, so failures in it are handled too.
		Thread.setDefaultUncaughtExceptionHandler(MarketGlobalExceptionHandler.get());
		downloadManger = new DownloadManager(getContentResolver(), getPackageName());
		// Package broadcasts no longer reach receivers declared in the manifest.
		IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packages.addAction(Intent.ACTION_PACKAGE_REPLACED);
		packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
		// Package broadcasts carry a package: URI, so without this scheme the filter matches none
		// of them.
		packages.addDataScheme("package");
		registerReceiver(new PackageInstallReciver(), packages);
		// Silent updates of the installed games while the screen is off.
		new ScreenObserver(context).requestScreenStateUpdate(null);
	}
}
