/*
 * Eight operations share one shape: each takes a JSON params object and a ValueCallback typed for
 * JSONObject. Every method returns void, so any result must come back through that callback.
 */
package com.selnevel.ibridge;

import android.webkit.ValueCallback;

import org.json.JSONObject;

public interface IExternalRuntimeProxy {
	public void SendMessageToPlatform(JSONObject params, ValueCallback<JSONObject> callback);
	public void Login(JSONObject params, ValueCallback<JSONObject> callback);
	public void Logout(JSONObject params, ValueCallback<JSONObject> callback);
	public void GetFriendsList(JSONObject params, ValueCallback<JSONObject> callback);
	public void Pay(JSONObject params, ValueCallback<JSONObject> callback);
	public void Share(JSONObject params, ValueCallback<JSONObject> callback);
	public void OpenBBS(JSONObject params, ValueCallback<JSONObject> callback);
	public void PushIcon(JSONObject params, ValueCallback<JSONObject> callback);
}
