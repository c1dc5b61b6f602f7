package com.tencent.smtt.sdk;

/** Stand-in for X5's cookie store: android.webkit's CookieManager, which the web view uses. */
public class CookieManager {
	private static final CookieManager instance = new CookieManager();

	public static CookieManager getInstance() {
		return instance;
	}

	public void setAcceptCookie(boolean accept) {
		android.webkit.CookieManager.getInstance().setAcceptCookie(accept);
	}

	public void removeSessionCookie() {
		android.webkit.CookieManager.getInstance().removeSessionCookies(null);
	}

	public void removeAllCookie() {
		android.webkit.CookieManager.getInstance().removeAllCookies(null);
	}
}
