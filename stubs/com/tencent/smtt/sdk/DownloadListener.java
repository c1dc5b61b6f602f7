package com.tencent.smtt.sdk;

/** Stand-in for X5's download listener: told when the page starts a download. */
public interface DownloadListener {
	void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);
}
