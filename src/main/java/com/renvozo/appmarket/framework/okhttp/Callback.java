package com.renvozo.appmarket.framework.okhttp;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * What a request hands its reply to: parseNetworkResponse runs on the network thread, then
 * onResponse (or onError) runs on the main thread, each with the action id and the params the
 * request was built with.
 */
public abstract class Callback<T> {

	/**
	 * This runs on the network thread. An exception here goes to onError instead of onResponse,
	 * and the body is closed afterwards.
	 */
	public abstract T parseNetworkResponse(Response response, int actionId) throws Exception;

	public abstract void onError(Call call, Exception e, int actionId, Map<String, String> params);

	public abstract void onResponse(T response, int actionId, Map<String, String> params);
}
