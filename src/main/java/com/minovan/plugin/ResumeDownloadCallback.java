/*
 * ValueCallback that, whatever value arrives, calls ResumeBackgroundDownload on
 * LayaPluginManager.getInstance().
 */
package com.minovan.plugin;

import android.webkit.ValueCallback;

final class ResumeDownloadCallback implements ValueCallback
{
	ResumeDownloadCallback(PluginManager sharedInstance) {
	}
	
	@Override
	public void onReceiveValue(Object value) {
		LayaPluginManager.getInstance().ResumeBackgroundDownload();
	} 
}
