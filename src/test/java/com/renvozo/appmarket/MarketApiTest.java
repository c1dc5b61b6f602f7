package com.renvozo.appmarket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.appmarket.framework.okhttp.Callback;
import com.renvozo.appmarket.framework.okhttp.GenericsCallback;
import com.renvozo.appmarket.framework.okhttp.GetBuilder;
import com.renvozo.appmarket.framework.okhttp.OkHttpUtils;
import com.renvozo.appmarket.framework.okhttp.StringCallback;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.AccountResult;
import com.renvozo.appmarket.model.GameInfoResult;
import com.renvozo.appmarket.model.GiftModel;
import com.renvozo.appmarket.model.HomeCommendListResult;
import com.renvozo.appmarket.model.MobilePayResult;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.Call;

/**
 * The market API jobs as the screens run them: the app's own client (OkHttpUtils and its
 * callbacks) talking to the stand-in server through the JVM's http proxy settings.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketApiTest {

	@Before
	public void setUp() {
		StandIn.start();
		// Clears the accounts, orders and codes left by other tests.
		StandIn.reset();
	}

	/** Runs the request the way a screen does and waits on the main looper for its callback. */
	private static <T> T send(GetBuilder request, Callback<T> callback) {
		// Holds the reply, the exception, or the string "null" for a null reply. This way null
		// still means "no reply yet".
		AtomicReference<Object> result = new AtomicReference<>();
		request.build().execute(new Callback<T>() {
			@Override
			public T parseNetworkResponse(okhttp3.Response response, int actionId) throws Exception {
				return callback.parseNetworkResponse(response, actionId);
			}

			@Override
			public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
				result.set(e);
			}

			@Override
			public void onResponse(T response, int actionId, Map<String, String> params) {
				callback.onResponse(response, actionId, params);
				result.set(response == null ? "null" : response);
			}
		});
		// Runs up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds, before failing with
		// "no reply".
		for (int i = 0; i < 500 && result.get() == null; i++) {
			// Callbacks are posted to the main looper and only run when it is idled.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		Object r = result.get();
		assertNotNull("no reply", r);
		if (r instanceof Exception) {
			throw new AssertionError("request failed", (Exception) r);
		}
		@SuppressWarnings("unchecked")
		T t = "null".equals(r) ? null : (T) r;
		return t;
	}

	private static <T> T get(Class<T> type, int action, String... params) {
		GetBuilder b = OkHttpUtils.get().actionId(action);
		// Params are name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			b.addParams(params[i], params[i + 1]);
		}
		if (type == String.class) {
			return type.cast(send(b, new StringCallback() {
				@Override
				public void onError(Call call, Exception e, int actionId, Map<String, String> p) {
				}

				@Override
				public void onResponse(String response, int actionId, Map<String, String> p) {
				}
			}));
		}
		Map<Class<?>, GenericsCallback<?>> callbacks = new HashMap<>();
		// Each callback is an anonymous subclass, so its type argument stays recorded in the
		// generic superclass at runtime. Only these four types, plus String, can be asked for.
		callbacks.put(HomeCommendListResult.class, new Generic<HomeCommendListResult>() { });
		callbacks.put(AccountResult.class, new Generic<AccountResult>() { });
		callbacks.put(GameInfoResult.class, new Generic<GameInfoResult>() { });
		callbacks.put(MobilePayResult.class, new Generic<MobilePayResult>() { });
		return type.cast(send(b, callbacks.get(type)));
	}

	/**
	 * The handlers are empty because send records the outcome itself.
	 */
	private abstract static class Generic<T> extends GenericsCallback<T> {
		@Override
		public void onError(Call call, Exception e, int actionId, Map<String, String> params) {
		}

		@Override
		public void onResponse(T response, int actionId, Map<String, String> params) {
		}
	}

	/** Signs a new phone account in and keeps its session as the screens do. */
	private static void signIn(String phone, String password) {
		// Action 2003 creates the account and returns its token.
		AccountResult r = get(AccountResult.class, 2003, "user_name", phone, "password", password,
				"id_card_name", "A", "id_card", "1");
		assertEquals(200, r.getStatus());
		// Later requests in the same test run as this account.
		SharePreferencesUtil.getInstance().saveUserToken(r.getData().getUser_token());
		SharePreferencesUtil.getInstance().saveUserName(r.getData().getUser_name());
	}

	@Test
	public void pagedListReturnsPage2AfterPage1AndNextpageFallsToZeroAtTheEnd() {
		// With 2 games per page, pages 1 and 2 are full with nextpage 1, and page 3 is non-empty
		// with nextpage 0. That means type 2 holds 5 or 6 games.
		HomeCommendListResult p1 = get(HomeCommendListResult.class, 1010, "type", "2", "order", "1",
				"pageindex", "1", "pagenum", "2");
		HomeCommendListResult p2 = get(HomeCommendListResult.class, 1010, "type", "2", "order", "1",
				"pageindex", "2", "pagenum", "2");
		HomeCommendListResult p3 = get(HomeCommendListResult.class, 1010, "type", "2", "order", "1",
				"pageindex", "3", "pagenum", "2");
		assertEquals(2, p1.getGameslist().size());
		assertEquals(1, p1.getNextpage());
		assertEquals(2, p2.getGameslist().size());
		assertEquals(1, p2.getNextpage());
		assertNotEquals(p1.getGameslist().get(0).getGameid(), p2.getGameslist().get(0).getGameid());
		assertNotEquals(p1.getGameslist().get(1).getGameid(), p2.getGameslist().get(0).getGameid());
		assertFalse(p3.getGameslist().isEmpty());
		assertEquals(0, p3.getNextpage());
	}

	@Test
	public void aGiftCodeIsHandedOutOnceAndTheRemainingCountFalls() throws Exception {
		// The first account's second claim is refused. The second account then gets a different
		// code from the same bag.
		signIn("13900000001", "secret1");
		JSONObject first = new JSONObject(get(String.class, 1025, "giftbag_id", "9002"));
		JSONObject again = new JSONObject(get(String.class, 1025, "giftbag_id", "9002"));
		signIn("13900000002", "secret2");
		JSONObject other = new JSONObject(get(String.class, 1025, "giftbag_id", "9002"));
		GiftModel gift = get(GameInfoResult.class, 1012, "gameid", "101", "showlist_id", "0", "isdetails", "0")
				.getGiftbag_list().get(0);

		assertEquals(200, first.getInt("status"));
		assertNotEquals(200, again.getInt("status"));
		assertEquals(200, other.getInt("status"));
		assertNotEquals(first.getString("giftbagcode"), other.getString("giftbagcode"));
		// The details list the code of the account signed in last. Two codes have been handed out,
		// so remain is total minus 2.
		assertEquals(other.getString("giftbagcode"), gift.getGiftbagcode());
		assertEquals(gift.getTotal() - 2, gift.getRemain());
	}

	@Test
	public void aLoginWithAWrongPasswordFails() {
		signIn("13900000003", "right-one");
		AccountResult wrong = get(AccountResult.class, 2004, "user_name", "13900000003", "password", "wrong-one");
		AccountResult right = get(AccountResult.class, 2004, "user_name", "13900000003", "password", "right-one");

		assertNotEquals(200, wrong.getStatus());
		assertTrue(wrong.getMsg().length() > 0);
		assertEquals(200, right.getStatus());
		assertEquals("13900000003", right.getData().getUser_name());
	}

	@Test
	public void anOrderIsNeverReportedPaidUnlessATestMarksItPaid() throws Exception {
		signIn("13900000004", "secret4");
		MobilePayResult order = get(MobilePayResult.class, 2022, "pay_type", "1", "mobile", "13900000004",
				"goods_id", "8");
		assertEquals(200, order.status);
		String orderNo = order.data.inner_id;
		String[] confirm = {"inner_id", orderNo, "apco", order.data.apco, "user_mobile_code", "123456"};

		JSONObject unpaid = new JSONObject(get(String.class, 2025, confirm));
		// Action 2024 must not report the order paid before markPaid either.
		JSONObject h5 = new JSONObject(get(String.class, 2024, confirm));
		StandIn.markPaid(orderNo);
		JSONObject paid = new JSONObject(get(String.class, 2025, confirm));

		assertNotEquals(200, unpaid.getInt("status"));
		assertNotEquals(200, h5.getInt("status"));
		assertEquals(200, paid.getInt("status"));
	}
}
