package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Test helper of the account screens: a fresh stand-in server and a fresh preference store per test,
 * the list of market API calls the screens made, waiting for their replies on the main looper, and
 * accounts made straight on the stand-in server.
 */
final class AccountScreens {

	static final String API_HOST = "api.appmarket.example";

	/** The params (actionid included) of each market API call answered since {@link #start()}. */
	static final List<Map<String, String>> calls = new CopyOnWriteArrayList<>();

	/** The address query (actionid first) of each of those calls. */
	static final List<String> queries = new CopyOnWriteArrayList<>();

	private static StandInServer.Service marketApi;

	private AccountScreens() {
	}

	/** Call first (@Before): the calls are recorded until {@link #stop()}. */
	static void start() {
		StandInServer server = StandIn.start();
		if (!(server.service(API_HOST) instanceof Recorder)) {
			marketApi = server.service(API_HOST);
			server.register(API_HOST, new Recorder());
		}
		StandIn.reset();
		marketApi.reset();
		calls.clear();
		queries.clear();
		try {
			// The store is a singleton: a new one reads this test's application.
			Field instance = SharePreferencesUtil.class.getDeclaredField("sInstance");
			instance.setAccessible(true);
			instance.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The market API, keeping the params of each call it answered. */
	private static final class Recorder implements StandInServer.Service {
		@Override
		public void handle(standin.Call call) throws java.io.IOException {
			marketApi.handle(call);
			queries.add(String.valueOf(call.query()));
			calls.add(call.params());
		}
	}

	/** Call last (@After): gives the market API back to the server. */
	static void stop() {
		// Replies still on their way would reach the main looper of the next test.
		await("the screens' last replies", AccountScreens::clientIdle);
		StandIn.start().register(API_HOST, marketApi);
	}

	/**
	 * Ends the 60 s resend countdown of the SMS code screens: its thread runs on past the test and
	 * posts to the screen's handler, so the counter is set past its end, the thread's last post
	 * awaited, and the handler emptied.
	 */
	static void endCountdown(Activity screen, String counter) {
		try {
			Field count = screen.getClass().getDeclaredField(counter);
			count.setAccessible(true);
			count.setInt(screen, -1000);
			// After its last post the thread counts once more and stops; a busy machine may hold it
			// longer than a fixed wait.
			for (int t = 0; t < 500 && count.getInt(screen) >= -1000; t++) {
				Thread.sleep(10);
			}
			Field handler = screen.getClass().getDeclaredField("myhandlr");
			handler.setAccessible(true);
			((android.os.Handler) handler.get(screen)).removeCallbacksAndMessages(null);
		} catch (ReflectiveOperationException | InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Idles the main looper until the condition holds (replies come from okhttp's threads). */
	static void await(String what, BooleanSupplier condition) {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		assertTrue("timed out waiting for " + what, condition.getAsBoolean());
	}

	/** True when no reply is on its way to the main looper. */
	static boolean clientIdle() {
		okhttp3.Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
		return calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
	}

	/** Waits until the market API has answered a call of this action and the reply has arrived. */
	static void awaitCall(int actionId) {
		await("action " + actionId, () -> count(actionId) > 0 && clientIdle());
		shadowOf(Looper.getMainLooper()).idle();
	}

	static int count(int actionId) {
		int n = 0;
		for (Map<String, String> c : calls) {
			if (String.valueOf(actionId).equals(c.get("actionid"))) {
				n++;
			}
		}
		return n;
	}

	static Map<String, String> last(int actionId) {
		Map<String, String> found = null;
		for (Map<String, String> c : calls) {
			if (String.valueOf(actionId).equals(c.get("actionid"))) {
				found = c;
			}
		}
		return found;
	}

	/** The address query of the last call of the action. */
	static String query(int actionId) {
		String found = null;
		for (String q : queries) {
			if ((q + "&").startsWith("actionid=" + actionId + "&")) {
				found = q;
			}
		}
		return found;
	}

	static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** A market API call made by the test itself (no identity), e.g. to register a phone account. */
	static JSONObject api(int actionId, String... params) throws Exception {
		StringBuilder url = new StringBuilder("http://" + API_HOST + "/api.php?actionid=" + actionId);
		for (int i = 0; i < params.length; i += 2) {
			url.append('&').append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
		}
		return new JSONObject(Screens.fetch(url.toString()));
	}

	/** Registers a phone account on the stand-in server. */
	static void register(String phone, String password) throws Exception {
		JSONObject r = api(2003, "user_name", phone, "password", password);
		assertTrue(r.toString(), r.getInt("status") == 200);
	}
}
