package com.renvozo.appmarket.framework.util;

import android.os.Environment;
import android.widget.ListAdapter;

/**
 * App-wide flags and paths shared between screens, receivers and the crash handler.
 */
public class Constants {

	/** Set once the browse reward (2010) was asked for in this session; cleared on quit and login. */
	public static boolean ALREADY_BROWSE_ITEM = false;
	/** Set when a game was installed, so the next resumed screen reloads the installed apps. */
	public static boolean NEW_GAME_INSTALL = false;
	/**
	 * These are plain statics with no locking. They start at their values here when the process
	 * starts.
	 */
	public static boolean LOADING_NOTIFY_SHOW = false;
	public static int LOADED_COUNT = 0;
	public static int LOADING_COUNT = 0;
	/** "1" when the X5 web core is present. */
	public static String SP_H5 = "";
	/** The download list adapter of the task screen while it is shown. */
	public static ListAdapter loadingadapter;

	/** Where the system download manager puts the app's own update (see MainActivity). */
	public static String CORPS_DOWNLOAD_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/MTmarket/app";
	/** One crash report file per day (MarketGlobalExceptionHandler). */
	public static String CORPS_ERRLOG_PATH = Environment.getExternalStorageDirectory().getPath()
			+ "/MTmarket_errlog";
}
