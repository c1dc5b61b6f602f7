package com.renvozo.appmarket.framework.log;

import android.util.Log;

/**
 * The app's log: debug and error lines on android.util.Log.
 */
public class Logger {

	public static void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		// Passing the throwable logs its stack trace with the message.
		Log.e(tag, msg, tr);
	}
}
