package com.renvozo.appmarket;

import android.app.Application;
import android.content.Context;

import com.renvozo.appmarket.framework.util.MarketGlobalExceptionHandler;
import com.renvozo.appmarket.logic.download.DownloadManager;

public class MarketApp extends Application {

	private static Context context;
	public static DownloadManager downloadManger;

	public static Context getContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		Thread.setDefaultUncaughtExceptionHandler(MarketGlobalExceptionHandler.get());
		downloadManger = new DownloadManager(getContentResolver(), getPackageName());
	}
}
