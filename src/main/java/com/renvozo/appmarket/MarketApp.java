package com.renvozo.appmarket;

import android.app.Application;
import android.content.Context;

import com.renvozo.appmarket.framework.util.MarketGlobalExceptionHandler;
import com.renvozo.appmarket.logic.download.DownloadManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MarketApp extends Application {

	private static Context context;
	public static DownloadManager downloadManger;
	/** The app's id at WeChat (WXEntryActivity receives WeChat's replies for it). */
	public static final String WX_APP_ID = "wx0123456789abcdef";

	public static Context getContext() {
		return context;
	}

	public static IWXAPI getWxapi() {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, WX_APP_ID);
		wxapi.registerApp(WX_APP_ID);
		return wxapi;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(MarketGlobalExceptionHandler.get());
		downloadManger = new DownloadManager(getContentResolver(), getPackageName());
	}
}
