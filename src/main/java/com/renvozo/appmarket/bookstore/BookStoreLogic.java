package com.renvozo.appmarket.bookstore;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvozo.appmarket.framework.logic.BaseLogic;
import com.renvozo.appmarket.framework.logic.Request;
import com.renvozo.appmarket.framework.logic.Response;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;

/**
 * The bookstore's actions, sent to the bookstore's address (as the reader's chapter download uses
 * it) over the market API's OkHttpClient: 300102 the user's books, 300206 a subject's books and
 * 300209 all books, or all of a subject's (List of BookInfo, with the next-page flag as the
 * description), 300201 the subjects (List of SubjectInfo), 300202 a book's details (the data is the
 * book id; BookInfo), 300208 removes books from the user's list (the data is "id1,id2,").
 */
public class BookStoreLogic extends BaseLogic {

	private static final String BOOKSTORE_URL = "http://api.bookstore.example/dataapi.php?";

	private static BookStoreLogic instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public static synchronized BookStoreLogic getInstance() {
		if (instance == null) {
			instance = new BookStoreLogic();
		}
		return instance;
	}

	@Override
	protected Class<?> resultClass(int actionId) {
		return null;
	}

	private static Type resultType(int actionId) {
		switch (actionId) {
			case 300102:
			case 300206:
			case 300209:
				return new TypeToken<List<BookInfo>>() {
				}.getType();
			case 300201:
				return new TypeToken<List<SubjectInfo>>() {
				}.getType();
			case 300202:
				return BookInfo.class;
			default:
				return null;
		}
	}

	@Override
	public void process(final Request request, final ResultListener listener) {
		final int actionId = request.getActionId();
		HttpUrl.Builder url = HttpUrl.parse(BOOKSTORE_URL).newBuilder()
				.addQueryParameter("protocol", String.valueOf(actionId));
		for (Map.Entry<String, String> e : toParams(request.getData()).entrySet()) {
			url.addQueryParameter(e.getKey(), e.getValue());
		}
		if (request.getData() instanceof String) {
			url.addQueryParameter(actionId == 300208 ? "book_ids" : "book_id", (String) request.getData());
		}
		// The user's list of books is kept per user.
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		addIfSet(url, "userid", sp.getUserId(false));
		addIfSet(url, "user_token", sp.getUserToken());
		okhttp3.Request httpRequest = new okhttp3.Request.Builder().url(url.build()).tag(actionId).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(httpRequest).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(listener, failure());
			}

			@Override
			public void onResponse(Call call, okhttp3.Response reply) {
				Response response;
				try {
					response = toResponse(actionId, reply.body().string());
				} catch (Exception e) {
					response = failure();
				} finally {
					reply.body().close();
				}
				deliver(listener, response);
			}
		});
	}

	private static void addIfSet(HttpUrl.Builder url, String key, String value) {
		if (!TextUtils.isEmpty(value)) {
			url.addQueryParameter(key, value);
		}
	}

	private static Response toResponse(int actionId, String body) throws Exception {
		JSONObject json = new JSONObject(body);
		int status = json.optInt("status");
		Type type = resultType(actionId);
		Object data = null;
		if (status == 200 && type != null && json.has("data")) {
			data = new Gson().fromJson(json.get("data").toString(), type);
		}
		String desc = status == 200 && json.has("nextpage") ? String.valueOf(json.optInt("nextpage"))
				: message(json);
		return new Response(status, data, desc);
	}

	private void deliver(final ResultListener listener, final Response response) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onResult(response);
			}
		});
	}
}
