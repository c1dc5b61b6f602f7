/*
 * Defers a logout request by keeping the JSON params and callback, then on run forwards both
 * unchanged to Logout on the proxy's mExternalProxy.
 */
package com.minovan.plugin;

import android.webkit.ValueCallback;

import org.json.JSONObject;

final class LogoutTask implements Runnable 
{
	private PluginProxy proxy;
	private final ValueCallback callback;
	private final JSONObject params;

	LogoutTask(PluginProxy proxy_, JSONObject params_, ValueCallback callback_) {
		proxy = proxy_;
		params = params_;
		callback = callback_;
	}

	@Override
	public void run() {
		this.proxy.mExternalProxy.Logout(this.params, this.callback);
	}
}
