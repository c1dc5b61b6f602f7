/*
 * Level-gated wrappers over android.util.Log: each method logs only when LEVEL is at or below its
 * own constant. LEVEL starts at 0, so everything logs until setLEVEL raises it. For example, INFO
 * (3) drops v and d, and NOTHING (6) silences every call.
 */
package com.selnevel.utils;

import android.util.Log;

public class LogUtil {

	public static final int VERBOSE = 1;
	public static final int DEBUG = 2;
	public static final int INFO = 3;
	public static final int WARN = 4;
	public static final int ERROR = 5;
	public static final int NOTHING = 6;

	public static int LEVEL;
	
	public static int getLEVEL() {
		return LEVEL;
	}

	public static void setLEVEL(int lEVEL) {
		LEVEL = lEVEL;
	}

	public static void v(String tag, String msg) {
		if (LEVEL <= VERBOSE) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (LEVEL <= DEBUG) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (LEVEL <= INFO) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (LEVEL <= WARN) {
			Log.w(tag, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (LEVEL <= ERROR) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LEVEL <= ERROR) {
			Log.e(tag, msg, tr);
		}
	}

}
