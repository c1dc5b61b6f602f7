package com.renvozo.appmarket.framework.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/**
 * The market API client: get() and post() build requests of an action, sent over one OkHttpClient
 * to the address of the string resource market_api_url with the signed-in user's identity; replies
 * are handed to the callbacks on the main thread. cancelTag drops the requests of a tag (an untagged
 * request's tag is its action id) and their callbacks.
 */
public class OkHttpUtils {

	private static OkHttpUtils instance;

	/**
	 * One client serves every request, so they share its connection pool.
	 */
	private final OkHttpClient okHttpClient = new OkHttpClient();

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** Calls sent and not yet handed to their callback: the ones cancelTag can still stop. */
	private final Set<Call> liveCalls = new HashSet<Call>();

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostBuilder post() {
		return new PostBuilder();
	}

	public OkHttpClient getOkHttpClient() {
		return okHttpClient;
	}

	/**
	 * The address is read from resources each time a request is built.
	 */
	String getBaseUrl() {
		return MarketApp.getContext().getString(R.string.market_api_url);
	}

	/** The signed-in user's identity params; empty ones are left out. */
	Map<String, String> getIdentity() {
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		Map<String, String> identity = new LinkedHashMap<String, String>();
		putIfSet(identity, "userid", sp.getUserId(false));
		putIfSet(identity, "user_token", sp.getUserToken());
		putIfSet(identity, "user_sid", sp.getUserSid());
		putIfSet(identity, "h5_user_id", sp.getH5UserId());
		putIfSet(identity, "user_name", sp.getUserName());
		return identity;
	}

	private static void putIfSet(Map<String, String> map, String key, String value) {
		// Null or empty values are left out, so a signed-out user sends no identity.
		if (!TextUtils.isEmpty(value)) {
			map.put(key, value);
		}
	}

	void enqueue(Call call, okhttp3.Callback callback) {
		synchronized (liveCalls) {
			// The call is added before it is enqueued, so cancelTag can stop it even before the
			// network thread picks it up.
			liveCalls.add(call);
		}
		call.enqueue(callback);
	}

	void finished(Call call) {
		synchronized (liveCalls) {
			liveCalls.remove(call);
		}
	}

	/** Runs the delivery on the main thread unless the call was cancelled meanwhile. */
	void deliver(final Call call, final Runnable delivery) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				// The call is removed first, so a cancelled call does not stay in the set.
				finished(call);
				// A cancel after the reply was parsed but before this runs still drops the
				// delivery.
				if (!call.isCanceled()) {
					delivery.run();
				}
			}
		});
	}

	public void cancelTag(Object tag) {
		ArrayList<Call> calls;
		synchronized (liveCalls) {
			// The snapshot lets cancel run outside the lock. Calls finishing meanwhile are only
			// cancelled after the fact.
			calls = new ArrayList<Call>(liveCalls);
		}
		for (Call call : calls) {
			// The tag must not be null. An untagged request's tag is an Integer action id, so only
			// an equal Integer matches, not a Long.
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
