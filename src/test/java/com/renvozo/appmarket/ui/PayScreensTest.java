package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.ScreenTests.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.EditText;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.StandIn;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.model.MobilePayModel;
import com.renvozo.appmarket.model.OrderModel;
import com.wsj.pay.api.APWSJPayAPI;
import com.wsj.pay.api.PayStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The VIP centre and the pay screens against the pay SDK stand-in and the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class PayScreensTest {

	private static final String[] TIERS = {"qt_member", "hj_member", "by_member", "zs_member", "jzs_member"};

	@Before
	public void setUp() {
		StandIn.start();
		StandIn.reset();
	}

	/** VipCenterActivity as the personal centre opens it, from the account's reply (2007). */
	private static Activity vipCenter(JSONObject account) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), VipCenterActivity.class)
				.putExtra("ExpirationTime", account.getString("expiration_time"))
				.putExtra("Qt_member", account.getInt("qt_member"))
				.putExtra("Hj_member", account.getInt("hj_member"))
				.putExtra("By_member", account.getInt("by_member"))
				.putExtra("Zs_member", account.getInt("zs_member"))
				.putExtra("Jzs_member", account.getInt("jzs_member"))
				.putExtra("HeadURL", account.getString("headimgurl"));
		return Robolectric.buildActivity(VipCenterActivity.class, intent).setup().get();
	}

	/** Types the number into the phone-bill screen and asks for the SMS code (2022 pay_type 1). */
	private static void askForCode(Activity pay, String phone) {
		((EditText) pay.findViewById(R.id.edit_mobile_pay_number)).setText(phone);
		pay.findViewById(R.id.btn_mobile_pay_next).performClick();
		waitFor("the code field", () -> pay.findViewById(R.id.edit_mobile_pay_code).getVisibility() == View.VISIBLE
				&& pay.findViewById(R.id.btn_mobile_pay_confirm).isEnabled());
	}

	private static String orderOf(Activity pay) {
		MobilePayModel model = ReflectionHelpers.getField(pay, "mobilePayModel");
		return model.inner_id;
	}

	private static void confirm(Activity pay, String code) {
		ShadowToast.reset();
		((EditText) pay.findViewById(R.id.edit_mobile_pay_code)).setText(code);
		pay.findViewById(R.id.btn_mobile_pay_confirm).performClick();
	}

	@Test
	public void aVipPurchaseEndsNotPaidAndTheAccountsTiersStayUnchanged() throws Exception {
		WebTests.signIn("13911110001");
		JSONObject before = WebTests.call(2007).getJSONObject("data");
		Activity vip = vipCenter(before);

		vip.findViewById(R.id.vip_qingtong_btn).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(vip).getNextStartedActivityForResult();
		assertEquals(MobilePayActivity.class.getName(), buy.intent.getComponent().getClassName());
		assertEquals(8, buy.intent.getIntExtra("commodityId", 0));
		Activity pay = Robolectric.buildActivity(MobilePayActivity.class, buy.intent).setup().get();
		askForCode(pay, "13911110001");
		confirm(pay, "123456");
		waitFor("the answer to 2025", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("the payment was not confirmed", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());
		pay.findViewById(R.id.LButton).performClick();
		assertTrue(pay.isFinishing());
		assertNull(shadowOf(pay).getResultIntent());
		shadowOf(vip).receiveResult(buy.intent, Activity.RESULT_CANCELED, null);
		assertFalse(vip.isFinishing());
		JSONObject after = WebTests.call(2007).getJSONObject("data");
		for (String tier : TIERS) {
			assertEquals(tier, before.getInt(tier), after.getInt(tier));
		}
	}

	@Test
	public void aHeldTierIsMarkedAndNotOfferedAgain() throws Exception {
		JSONObject account = new JSONObject("{\"expiration_time\":\"2030-01-01\",\"qt_member\":0,\"hj_member\":1,"
				+ "\"by_member\":0,\"zs_member\":0,\"jzs_member\":0,\"headimgurl\":\"\"}");
		Activity vip = vipCenter(account);

		assertEquals(View.VISIBLE, vip.findViewById(R.id.iv_vip_center_huangjin).getVisibility());
		assertFalse(vip.findViewById(R.id.vip_huangjin_btn).isClickable());
		assertEquals(View.GONE, vip.findViewById(R.id.iv_vip_center_qingtong).getVisibility());
		assertTrue(vip.findViewById(R.id.vip_qingtong_btn).isClickable());
	}

	@Test
	public void onlyTheNumberThatGotTheCodeMayConfirmAndAPaidOrderClosesTheVipCentre() throws Exception {
		WebTests.signIn("13911110002");
		Activity vip = vipCenter(WebTests.call(2007).getJSONObject("data"));
		vip.findViewById(R.id.vip_baiyin_btn).performClick();
		ShadowActivity.IntentForResult buy = shadowOf(vip).getNextStartedActivityForResult();
		Activity pay = Robolectric.buildActivity(MobilePayActivity.class, buy.intent).setup().get();
		askForCode(pay, "13911110002");
		String firstOrder = orderOf(pay);
		StandIn.markPaid(firstOrder);

		// another number: the code is dropped and the new number gets its own order, unpaid
		((EditText) pay.findViewById(R.id.edit_mobile_pay_number)).setText("13911119999");
		confirm(pay, "123456");
		waitFor("the new order", () -> !firstOrder.equals(orderOf(pay)));
		assertEquals("", ((EditText) pay.findViewById(R.id.edit_mobile_pay_code)).getText().toString());
		confirm(pay, "123456");
		waitFor("the answer to 2025", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("the payment was not confirmed", ShadowToast.getTextOfLatestToast());
		assertFalse(pay.isFinishing());

		// only the test marks an order paid: then the confirmation closes the screens with payResult 1
		StandIn.markPaid(orderOf(pay));
		confirm(pay, "123456");
		waitFor("the paid answer", pay::isFinishing);
		Intent result = shadowOf(pay).getResultIntent();
		assertEquals(1, result.getIntExtra("payResult", 0));
		shadowOf(vip).receiveResult(buy.intent, shadowOf(pay).getResultCode(), result);
		assertTrue(vip.isFinishing());
	}

	@Test
	public void theRechargeCentresSdkPaymentEndsNotPaid() throws Exception {
		WebTests.signIn("13911110003");
		Activity center = Robolectric.buildActivity(PayCenterActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayCenterActivity.class)).setup().get();

		ShadowToast.reset();
		center.findViewById(R.id.ll_pay_other).performClick();
		waitFor("the pay SDK's answer", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertNotNull(APWSJPayAPI.getLastRequest());
		assertTrue(APWSJPayAPI.getLastRequest().goodsTokenUrl.contains("out_trade_no=SO"));
		assertFalse(center.isFinishing());
		assertNull(shadowOf(center).getResultIntent());
	}

	/** H5PayCenterActivity with the extras of an H5 game's order. */
	private static Activity h5PayCenter(String orderNo, int isNormal, OrderModel order) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5PayCenterActivity.class)
				.putExtra("out_trade_no", orderNo).putExtra("user_mobile", "13911110005").putExtra("total_fee", "1500")
				.putExtra("subject", "60 gems").putExtra("mobile_pay_is_normal", isNormal).putExtra("OrderModel", order);
		return Robolectric.buildActivity(H5PayCenterActivity.class, intent).setup().get();
	}

	@Test
	public void anH5PhoneBillPaymentGoesThroughThePayPageAndReportsNotPaidToTheGame() throws Exception {
		Activity center = h5PayCenter("H5-3", 1, null);
		center.findViewById(R.id.ll_pay_moblie).performClick();
		ShadowActivity.IntentForResult toMobile = shadowOf(center).getNextStartedActivityForResult();
		assertEquals("15.0元", toMobile.intent.getStringExtra("total_fee"));
		Activity mobile = Robolectric.buildActivity(H5MobilePayActivity.class, toMobile.intent).setup().get();
		mobile.findViewById(R.id.btn_mobile_pay_next).performClick();
		ShadowActivity.IntentForResult toPage = shadowOf(mobile).getNextStartedActivityForResult();
		assertTrue(toPage.intent.getStringExtra("url").contains("out_trade_no=H5-3&user_mobile=13911110005"));
		Activity page = Robolectric.buildActivity(PayCenterWebViewActivity.class, toPage.intent).setup().get();
		page.findViewById(R.id.LButton).performClick();

		shadowOf(mobile).receiveResult(toPage.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		assertTrue(mobile.isFinishing());
		shadowOf(center).receiveResult(toMobile.intent, shadowOf(mobile).getResultCode(), shadowOf(mobile).getResultIntent());
		assertTrue(center.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
		assertEquals(2, shadowOf(center).getResultIntent().getIntExtra("payResult", 0));
	}

	/** A volume key leaves the H5 pay screens open; Back still reports not paid (2). */
	@Test
	public void onlyBackClosesTheH5PayScreens() {
		Activity center = h5PayCenter("H5-5", 1, null);
		center.findViewById(R.id.ll_pay_moblie).performClick();
		Activity mobile = Robolectric.buildActivity(H5MobilePayActivity.class,
				shadowOf(center).getNextStartedActivityForResult().intent).setup().get();
		for (Activity screen : new Activity[] {mobile, center}) {
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(screen.isFinishing());
			screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(screen.isFinishing());
			assertEquals(2, shadowOf(screen).getResultIntent().getIntExtra("payResult", 0));
		}
	}

	@Test
	public void anH5OrderConfirmedByCodeEndsNotPaidAndBackReportsIt() throws Exception {
		Activity center = h5PayCenter("H5-4", 0, null);
		center.findViewById(R.id.ll_pay_moblie).performClick();
		Intent toMobile = shadowOf(center).getNextStartedActivityForResult().intent;
		Activity mobile = Robolectric.buildActivity(H5MobilePayActivity.class, toMobile).setup().get();
		mobile.findViewById(R.id.btn_mobile_pay_next).performClick();
		waitFor("the code field", () -> mobile.findViewById(R.id.edit_mobile_pay_code).getVisibility() == View.VISIBLE);
		confirm(mobile, "123456");
		waitFor("the answer to 2024", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("the payment was not confirmed", ShadowToast.getTextOfLatestToast());
		assertFalse(mobile.isFinishing());
		mobile.findViewById(R.id.LButton).performClick();
		assertEquals(2, shadowOf(mobile).getResultIntent().getIntExtra("payResult", 0));
	}

	@Test
	public void anH5SdkPaymentEndsNotPaid() throws Exception {
		WebTests.signIn("13911110006");
		JSONObject order = WebTests.call(2016, "token", "t1", "sign", "s1", "agent_id", "7");
		OrderModel model = JsonParser.getInstance().convertJsonToObj(order.getString("payParams"), OrderModel.class);
		Activity center = h5PayCenter(order.getJSONObject("payParams").getString("out_trade_no"), 1, model);

		ShadowToast.reset();
		center.findViewById(R.id.ll_pay_other).performClick();
		waitFor("the pay SDK's answer", () -> ShadowToast.getTextOfLatestToast() != null);

		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals(model.getGoodstokenurl(), APWSJPayAPI.getLastRequest().goodsTokenUrl);
		assertTrue(center.isFinishing());
		assertNull(shadowOf(center).getResultIntent());

		// a payment the SDK confirms is reported paid (1) to the game
		center = h5PayCenter(order.getJSONObject("payParams").getString("out_trade_no"), 1, model);
		PayStandIn.answerNextPaymentPaid();
		center.findViewById(R.id.ll_pay_other).performClick();
		waitFor("the pay SDK's answer", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(center.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(center).getResultCode());
		assertEquals(1, shadowOf(center).getResultIntent().getIntExtra("payResult", 0));
	}

	@Test
	public void thePayPageReportsNotPaidToItsCaller() throws Exception {
		String url = "http://h5.paycenter.example/api/dataapi.php?&protocol=400001&out_trade_no=H5-1"
				+ "&user_mobile=13911110004&is_app=1";
		Activity page = Robolectric.buildActivity(PayCenterWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayCenterWebViewActivity.class).putExtra("url", url))
				.setup().get();
		WebView webView = page.findViewById(R.id.webView);
		assertEquals(url, shadowOf(webView).getLastLoadedUrl());

		// the page's own script answers through the GamePlugin prompt
		String html;
		try (InputStream in = new URL(url).openStream()) {
			html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		Matcher m = Pattern.compile("prompt\\('(\\w+)','([^']*)'\\)").matcher(html);
		assertTrue(m.find());
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView, url, m.group(1), m.group(2),
				new JsPromptResult(r -> { }));

		assertTrue(page.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
		assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("payResult", 0));
	}

	@Test
	public void leavingThePayPageWithoutAnAnswerReportsNotPaid() {
		Activity page = Robolectric.buildActivity(PayCenterWebViewActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PayCenterWebViewActivity.class)
						.putExtra("url", "http://h5.paycenter.example/api/dataapi.php?protocol=400001&out_trade_no=H5-2"))
				.setup().get();

		page.findViewById(R.id.LButton).performClick();

		assertTrue(page.isFinishing());
		assertEquals(2, shadowOf(page).getResultIntent().getIntExtra("payResult", 0));
	}
}
