/*
 * Defers a friends-list request by holding the JSON params and ValueCallback; when run, it passes
 * both to GetFriendsList on the proxy's mExternalProxy, on the executing thread.
 */
package com.minovan.plugin;

import android.webkit.ValueCallback;

import org.json.JSONObject;

final class GetFriendsListTask implements Runnable 
{
	private PluginProxy proxy;
	private final ValueCallback callback;
	private final JSONObject params;

	GetFriendsListTask(PluginProxy proxy_, JSONObject params_, ValueCallback callback_) {
		proxy = proxy_;
		params = params_;
		callback = callback_;
	}

	@Override
	public void run() {
		this.proxy.mExternalProxy.GetFriendsList(this.params, this.callback);
	}
}
