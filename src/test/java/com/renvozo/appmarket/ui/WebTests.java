package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

/** Helpers of the web and pay screen tests: wait on the main looper, sign a user in. */
final class WebTests {

	private WebTests() {
	}

	/** Runs the main looper until the condition holds (replies of the stand-in server arrive there). */
	static void until(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Lets pending replies arrive when nothing visible is waited for. */
	static void settle() {
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** A reply of the market API, through the app's own client, as JSON. */
	static JSONObject call(int action, String... params) throws Exception {
		AtomicReference<String> reply = new AtomicReference<>();
		com.renvozo.appmarket.framework.okhttp.GetBuilder b = OkHttpUtils.get().actionId(action);
		for (int i = 0; i < params.length; i += 2) {
			b.addParams(params[i], params[i + 1]);
		}
		b.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int actionId, Map<String, String> p) {
				reply.set("{\"status\":-1}");
			}

			@Override
			public void onResponse(String response, int actionId, Map<String, String> p) {
				reply.set(response);
			}
		});
		until("reply to " + action, () -> reply.get() != null);
		return new JSONObject(reply.get());
	}

	/** Registers a phone account on the stand-in server and keeps its session as the app does. */
	static void signIn(String phone) throws Exception {
		JSONObject r = call(2003, "user_name", phone, "password", "secret9", "id_card_name", "A", "id_card", "1");
		assertEquals(200, r.getInt("status"));
		JSONObject d = r.getJSONObject("data");
		SharePreferencesUtil.getInstance().saveUserToken(d.getString("user_token"));
		SharePreferencesUtil.getInstance().saveUserName(d.getString("user_name"));
		SharePreferencesUtil.getInstance().saveH5UserId(d.getString("uid"));
		assertTrue(d.getString("user_token").length() > 0);
	}
}
