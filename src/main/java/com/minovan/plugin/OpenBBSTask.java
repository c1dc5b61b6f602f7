/*
 * Defers an OpenBBS request by keeping the JSON params and callback, then on run forwards both
 * unchanged to OpenBBS on the proxy's mExternalProxy, on the executing thread.
 */
package com.minovan.plugin;

import android.webkit.ValueCallback;

import org.json.JSONObject;

final class OpenBBSTask implements Runnable 
{
	
	private final PluginProxy proxy;
	private final ValueCallback callback;
	private final JSONObject params;

	OpenBBSTask(PluginProxy proxy_, JSONObject params_, ValueCallback callback_) {
		proxy = proxy_;
		params = params_;
		callback = callback_;
	}

	@Override
	public void run() {
		this.proxy.mExternalProxy.OpenBBS(this.params, this.callback);
	}
}
