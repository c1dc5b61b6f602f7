package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

/** Stand-in for X5's page-load client; com.tencent.smtt.sdk.WebView calls it from android.webkit's client. */
public class WebViewClient {
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return false;
	}

	public void onPageStarted(WebView view, String url, Bitmap favicon) {
	}

	public void onPageFinished(WebView view, String url) {
	}

	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
	}
}
