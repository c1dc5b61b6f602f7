package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicReference;

/** Helpers of the web and pay screen tests: a market API reply as JSON, sign a user in (waits: {@link ScreenTests}). */
final class WebTests {

	/**
	 * Only static helpers; never instantiated.
	 */
	private WebTests() {
	}

	/** A reply of the market API, through the app's own client, as JSON. */
	static JSONObject call(int action, String... params) throws Exception {
		AtomicReference<String> reply = ScreenTests.send(action, "{\"status\":-1}", params);
		// The reply is parsed only once the reference holds a value; the wait fails the test if it
		// never does.
		ScreenTests.waitFor("reply to " + action, () -> reply.get() != null);
		return new JSONObject(reply.get());
	}

	/** Registers a phone account on the stand-in server and keeps its session as the app does. */
	static void signIn(String phone) throws Exception {
		// The reply must carry status 200 and a data object with user_token, user_name and uid, or
		// the getters below throw.
		JSONObject r = call(2003, "user_name", phone, "password", "secret9", "id_card_name", "A", "id_card", "1");
		assertEquals(200, r.getInt("status"));
		JSONObject d = r.getJSONObject("data");
		// The token, name and uid go into the app's own preferences, so later screens read this
		// user as signed in.
		SharePreferencesUtil.getInstance().saveUserToken(d.getString("user_token"));
		SharePreferencesUtil.getInstance().saveUserName(d.getString("user_name"));
		SharePreferencesUtil.getInstance().saveH5UserId(d.getString("uid"));
		// An empty token fails here, at sign-in, instead of in some later screen.
		assertTrue(d.getString("user_token").length() > 0);
	}
}
