package com.renvozo.appmarket.framework.okhttp;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One built request of the market API. execute sends it; the reply goes to the callback on the
 * main thread, unless the request was cancelled first.
 */
public class RequestCall {

	private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

	private final int actionId;

	private final Map<String, String> params;

	private final Request request;

	RequestCall(OkHttpRequestBuilder builder, String method, byte[] content) {
		actionId = builder.actionId;
		params = new LinkedHashMap<String, String>(builder.params);
		HttpUrl.Builder url = HttpUrl.parse(OkHttpUtils.getInstance().getBaseUrl()).newBuilder()
				.addQueryParameter("actionid", String.valueOf(actionId));
		FormBody.Builder form = new FormBody.Builder();
		if (content == null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if ("GET".equals(method)) {
					url.addQueryParameter(e.getKey(), e.getValue());
				} else {
					form.add(e.getKey(), e.getValue());
				}
			}
		}
		for (Map.Entry<String, String> e : OkHttpUtils.getInstance().getIdentity().entrySet()) {
			if (!params.containsKey(e.getKey())) {
				url.addQueryParameter(e.getKey(), e.getValue());
			}
		}
		Object tag = builder.tag != null ? builder.tag : Integer.valueOf(actionId);
		request = new Request.Builder().url(url.build()).tag(tag)
				.method(method, content != null ? RequestBody.create(OCTET_STREAM, content)
						: "GET".equals(method) ? null : form.build())
				.build();
	}

	public void execute(final Callback callback) {
		OkHttpUtils utils = OkHttpUtils.getInstance();
		utils.enqueue(utils.getOkHttpClient().newCall(request), new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				sendError(call, e, callback);
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (callback == null) {
					OkHttpUtils.getInstance().finished(call);
					response.body().close();
					return;
				}
				try {
					if (!response.isSuccessful()) {
						throw new IOException("HTTP " + response.code() + " for action " + actionId);
					}
					final Object result = callback.parseNetworkResponse(response, actionId);
					OkHttpUtils.getInstance().deliver(call, new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, actionId, params);
						}
					});
				} catch (Exception e) {
					sendError(call, e, callback);
				} finally {
					response.body().close();
				}
			}
		});
	}

	private void sendError(final Call call, final Exception e, final Callback callback) {
		if (callback == null) {
			OkHttpUtils.getInstance().finished(call);
			return;
		}
		OkHttpUtils.getInstance().deliver(call, new Runnable() {
			@Override
			public void run() {
				callback.onError(call, e, actionId, params);
			}
		});
	}
}
