package com.tencent.smtt.sdk;

import android.content.Context;

/** Stand-in for X5's cookie sync: sync writes android.webkit's cookies out (CookieManager.flush). */
public class CookieSyncManager {
	private static final CookieSyncManager instance = new CookieSyncManager();

	public static CookieSyncManager createInstance(Context context) {
		return instance;
	}

	public static CookieSyncManager getInstance() {
		return instance;
	}

	public void sync() {
		android.webkit.CookieManager.getInstance().flush();
	}
}
