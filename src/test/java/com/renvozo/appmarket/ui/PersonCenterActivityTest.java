package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.api;
import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonCenterActivityTest {

	/** A signed-in phone account on device dev-51, stored as the login screen stores it. */
	@After
	public void tearDown() {
		AccountScreens.stop();
	}

	@Before
	public void setUp() throws Exception {
		AccountScreens.start();
		// The account has to exist before 2004 is called with the same phone and password; that
		// reply's data supplies the name, nick, token and coins saved below.
		AccountScreens.register("13900000051", "secret51");
		JSONObject a = api(2004, "user_name", "13900000051", "password", "secret51").getJSONObject("data");
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		// The user id is fixed so the guest name after logout is known in advance: the logout test
		// expects guest_dev-51.
		sp.saveUserId("dev-51");
		sp.saveUserName(a.getString("user_name"));
		sp.saveUserNick(a.getString("nick_name"));
		sp.saveUserToken(a.getString("user_token"));
		sp.saveUserCoin(a.getString("golds"));
		// Marks the session as signed in; the logout test later expects this flag to turn true.
		sp.saveIsLoginOut(false);
	}

	private static PersonCenterActivity open() {
		// setup() runs the lifecycle through resume, so the screen's first requests are already
		// sent when it returns.
		PersonCenterActivity center = Robolectric.buildActivity(PersonCenterActivity.class).setup().get();
		// The server seeing all three requests is not enough; their replies still land on the main
		// looper, hence the idle below.
		AccountScreens.await("profile, sign-in state and tasks",
				() -> count(2007) > 0 && count(2020) > 0 && count(2009) > 0);
		shadowOf(Looper.getMainLooper()).idle();
		return center;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheProfileAndLogsOut() {
		PersonCenterActivity center = open();
		assertTrue(text(center, R.id.personcenter_name).startsWith("player"));
		// A freshly registered account shows 0 coins.
		assertEquals("0", text(center, R.id.personcenter_jinbi));
		// While signed in, the login button reads as logout.
		assertEquals(center.getString(R.string.personal_center_logout), text(center, R.id.personcenter_btn_login));
		assertEquals("领金币", text(center, R.id.personcenter_signup));
		// The first unfinished game task (2009, task_type 2) with its download button.
		assertEquals(View.VISIBLE, center.findViewById(R.id.personalcenter_task_layout).getVisibility());
		assertEquals("Install Tiny Farm", text(center, R.id.personalcenter_task_name));
		assertEquals(View.VISIBLE, center.findViewById(R.id.gameranking_item_downloadBtn).getVisibility());

		// The 2007 count from the first load, so the wait below can tell the reload after logout
		// apart from it.
		int reloads = count(2007);
		center.findViewById(R.id.personcenter_btn_login).performClick();
		awaitCall(2014);
		awaitCall(2001);
		// clientIdle is required too, so no reply is still under way when the looper is idled and
		// the texts are read.
		AccountScreens.await("the guest's profile", () -> count(2007) > reloads && AccountScreens.clientIdle());
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(SharePreferencesUtil.getInstance().getIsLoginOut());
		// After logout the account becomes a guest named from the saved user id.
		assertEquals("guest_dev-51", SharePreferencesUtil.getInstance().getUserName());
		assertEquals("guest_dev-51", text(center, R.id.personcenter_name));
		Button login = (Button) center.findViewById(R.id.personcenter_btn_login);
		assertEquals(center.getString(R.string.personal_center_login), login.getText().toString());
		login.performClick();
		// Once signed out, the same button opens the login screen instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(center).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Takes the next started intent; null when the click started nothing.
	 */
	private static String opened(ShadowActivity shadow) {
		Intent next = shadow.getNextStartedActivity();
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void theRowsOpenTheirScreens() {
		PersonCenterActivity center = open();
		ShadowActivity shadow = shadowOf(center);

		center.findViewById(R.id.R2Button).performClick();
		assertEquals(MessageActivity.class.getName(), opened(shadow));
		center.findViewById(R.id.personcenter_mygame).performClick();
		assertEquals(MyGameActivity.class.getName(), opened(shadow));
		center.findViewById(R.id.personcenter_feeback_linear).performClick();
		assertEquals(FeedbackActivity.class.getName(), opened(shadow));
		center.findViewById(R.id.personcenter_myjinbilayout).performClick();
		assertEquals(CoinRecordActivity.class.getName(), opened(shadow));
		center.findViewById(R.id.personcenter_zuanqu).performClick();
		assertEquals(CoinTaskActivity.class.getName(), opened(shadow));
		center.findViewById(R.id.personalcenter_moregametask_layout).performClick();
		Intent tasks = shadow.getNextStartedActivity();
		assertEquals(CoinTaskActivity.class.getName(), tasks.getComponent().getClassName());
		// The game-task row opens the same screen as the earn row, but with tab 1.
		assertEquals(1, tasks.getIntExtra("tab", 0));
		center.findViewById(R.id.personcenter_vip_linear).performClick();
		Intent vip = shadow.getNextStartedActivity();
		assertEquals(VipCenterActivity.class.getName(), vip.getComponent().getClassName());
		// The default -1 makes the check fail when the extra is missing, rather than matching 0 by
		// chance.
		assertEquals(0, vip.getIntExtra("Zs_member", -1));
		center.findViewById(R.id.personcenter_xiaoshuo_linear).performClick();
		// The book row starts by action, not by component, so only the action is compared.
		assertEquals("com.renvozo.appmarket.book", shadow.getNextStartedActivity().getAction());
		center.findViewById(R.id.personcenter_avatar).performClick();
		assertEquals(AcountSettingActivity.class.getName(), opened(shadow));

		// The menu: downloads, settings, account settings, feedback.
		center.findViewById(R.id.RButton).performClick();
		// The menu is a popup window, not an activity; its items are reached through the newest
		// popup the application shadow recorded.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		menu.getContentView().findViewById(R.id.personalcenter_menu_downlaodmanage).performClick();
		assertEquals(TaskManageActivity.class.getName(), opened(shadow));
		// Opened again for the second item, each time taking the newest popup.
		center.findViewById(R.id.RButton).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.personalcenter_menu_setting).performClick();
		assertEquals(ManageFragment.class.getName(), opened(shadow));

		// The coin mall: 2012 hands the mall's address to the exchange page.
		center.findViewById(R.id.personcenter_exchange_layout).performClick();
		// The exchange page starts only after the 2012 reply arrives, so the intent is peeked
		// until it exists and only then taken.
		awaitCall(2012);
		AccountScreens.await("the mall", () -> shadow.peekNextStartedActivity() != null);
		Intent mall = shadow.getNextStartedActivity();
		assertEquals(ExchangeWebViewNormalActivity.class.getName(), mall.getComponent().getClassName());
		// The url doubles as the failure message, so a wrong address shows up in the report.
		assertTrue(mall.getStringExtra("url"), mall.getStringExtra("url").startsWith("http://mall.appmarket.example/"));
	}

	@Test
	public void rechargeOpensWithTheAccountAndRefusesNoAmount() {
		PersonCenterActivity center = open();
		center.findViewById(R.id.personcenter_chongzhi).performClick();
		Intent next = shadowOf(center).getNextStartedActivity();
		assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
		// Built from the intent the center started, so it opens as it would from the center.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class, next).setup().get();
		assertEquals("13900000051", text(recharge, R.id.recharge_account));
		assertEquals("0", text(recharge, R.id.recharge_coin));

		recharge.findViewById(R.id.recharge_confirm).performClick();
		// An empty amount is refused with a toast and nothing is started.
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(recharge).getNextStartedActivity());
	}

	@Test
	public void anAmountPaidByPhoneBillReachesMobilePayAndEndsNotPaid() {
		// Built without an intent; only the amount typed below reaches the pay screen.
		RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
		AccountScreens.type(recharge, R.id.recharge_edittext, "50");
		recharge.findViewById(R.id.recharge_confirm).performClick();
		Intent next = shadowOf(recharge).getNextStartedActivity();
		assertEquals(MobilePayActivity.class.getName(), next.getComponent().getClassName());
		MobilePayActivity pay = Robolectric.buildActivity(MobilePayActivity.class, next).setup().get();
		assertEquals("50元", text(pay, R.id.tv_mobile_pay_price));
		assertEquals("充值", text(pay, R.id.tv_mobile_pay_name));

		AccountScreens.type(pay, R.id.edit_mobile_pay_number, "13900000051");
		pay.findViewById(R.id.btn_mobile_pay_next).performClick();
		// The code field appears only after the reply to the next button's request arrives.
		AccountScreens.await("the code field", () -> pay.findViewById(R.id.edit_mobile_pay_code).getVisibility() == View.VISIBLE);
		// Clears earlier toasts so the wait below sees only the answer to the confirm.
		ShadowToast.reset();
		AccountScreens.type(pay, R.id.edit_mobile_pay_code, "123456");
		pay.findViewById(R.id.btn_mobile_pay_confirm).performClick();
		AccountScreens.await("the answer to 2025", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("the payment was not confirmed", ShadowToast.getTextOfLatestToast());
		// A payment that is not confirmed leaves the pay screen open and sets no result.
		assertTrue(!pay.isFinishing() && shadowOf(pay).getResultIntent() == null);

		// the other ways go through the pay centre with the amount
		((Spinner) recharge.findViewById(R.id.rechargeSpinner)).setSelection(1);
		// Selection 1 is a way other than phone bill; the 50 typed earlier is still in the box and
		// is passed as commodityPrice.
		recharge.findViewById(R.id.recharge_confirm).performClick();
		Intent other = shadowOf(recharge).getNextStartedActivity();
		assertEquals(PayCenterActivity.class.getName(), other.getComponent().getClassName());
		assertEquals("50", other.getStringExtra("commodityPrice"));
	}
}
