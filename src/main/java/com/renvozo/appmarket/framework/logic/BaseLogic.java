package com.renvozo.appmarket.framework.logic;

import android.content.ContentValues;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.okhttp.OkHttpRequestBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.JsonParser;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * What the screens' processAction hands an action to: it sends the action over the market API
 * client and answers with a Response on the main thread. Each logic names the model its actions'
 * replies are read into.
 */
public abstract class BaseLogic {

	public interface ResultListener {
		void onResult(Response response);
	}

	/** The model an action's reply is read into; null keeps the reply text. */
	protected abstract Class<?> resultClass(int actionId);

	/** The request an action is sent as: a GET, unless the logic posts its actions' params. */
	protected OkHttpRequestBuilder<?> builder() {
		return OkHttpUtils.get();
	}

	public void process(final Request request, final ResultListener listener) {
		builder().params(toParams(request.getData())).actionId(request.getActionId()).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
						listener.onResult(failure());
					}

					@Override
					public void onResponse(String body, int actionId, Map<String, String> params) {
						listener.onResult(toResponse(actionId, body));
					}
				});
	}

	private Response toResponse(int actionId, String body) {
		try {
			JSONObject json = new JSONObject(body);
			Class<?> type = resultClass(actionId);
			Object data = type == null ? body : JsonParser.getInstance().convertJsonToObj(body, type);
			return new Response(json.optInt("status"), data, message(json));
		} catch (Exception e) {
			return failure();
		}
	}

	/** The reply's message, under either of the names the server uses. */
	protected static String message(JSONObject json) {
		String message = json.optString("message");
		return message.length() > 0 ? message : json.optString("msg");
	}

	/** The answer when no reply came. */
	protected static Response failure() {
		return new Response(-1, null, MarketApp.getContext().getString(R.string.request_faild));
	}

	/** The params of ContentValues data; other data carries none. */
	protected static Map<String, String> toParams(Object data) {
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (data instanceof ContentValues) {
			for (Map.Entry<String, Object> e : ((ContentValues) data).valueSet()) {
				params.put(e.getKey(), e.getValue() == null ? "" : String.valueOf(e.getValue()));
			}
		}
		return params;
	}
}
