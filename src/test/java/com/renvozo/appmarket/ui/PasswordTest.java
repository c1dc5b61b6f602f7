package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.api;
import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static com.renvozo.appmarket.ui.AccountScreens.query;
import static com.renvozo.appmarket.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;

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
import org.robolectric.shadows.ShadowToast;

import cn.smssdk.SMSSDK;

/** Finding a forgotten password (2019, the SMS code, 2018) and changing it (2005). */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

	private static final String PHONE = "13900000021";

	private FindPasswordActivity find;

	@After
	public void tearDown() {
		if (find != null) {
			AccountScreens.endCountdown(find, "i");
		}
		AccountScreens.stop();
	}

	@Before
	public void setUp() throws Exception {
		AccountScreens.start();
		AccountScreens.register(PHONE, "oldpass1");
	}

	private static int login(String password) throws Exception {
		return api(2004, "user_name", PHONE, "password", password).getInt("status");
	}

	/** Waits for the success popup. */
	private static PopupWindow popup() {
		AccountScreens.await("the popup", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private FindPasswordActivity askForCode() {
		find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		type(find, R.id.personcenter_findpassword_mobile, PHONE);
		find.findViewById(R.id.personcenter_findpassword_btn_getcode).performClick();
		awaitCall(2019);
		AccountScreens.await("the SMS code", () -> SMSSDK.getSentCode("86", PHONE) != null);
		return find;
	}

	@Test
	public void foundPasswordLogsInAndTheOldOneNoLonger() throws Exception {
		FindPasswordActivity find = askForCode();
		type(find, R.id.personcenter_findpassword_textcode, SMSSDK.getSentCode("86", PHONE));
		find.findViewById(R.id.personcenter_findpassword_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(find.isFinishing());
		Intent next = shadowOf(find).getNextStartedActivity();
		assertEquals(FindPasswordNextActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PHONE, next.getStringExtra("mobile"));

		FindPasswordNextActivity set = Robolectric.buildActivity(FindPasswordNextActivity.class, next).setup().get();
		type(set, R.id.personcenter_changepassword_new, "newpass1");
		type(set, R.id.personcenter_changepassword_new_2, "newpass1");
		set.findViewById(R.id.personcenter_changepassword_btn).performClick();
		awaitCall(2018);
		assertFalse(query(2018).contains("newpass1"));
		popup().getContentView().findViewById(R.id.dialog_clean_cache_btnleft).performClick();
		assertTrue(set.isFinishing());

		assertEquals(200, login("newpass1"));
		assertEquals(401, login("oldpass1"));
	}

	@Test
	public void aWrongSmsCodeIsRefused() {
		FindPasswordActivity find = askForCode();
		type(find, R.id.personcenter_findpassword_textcode, "x" + SMSSDK.getSentCode("86", PHONE));
		find.findViewById(R.id.personcenter_findpassword_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(find.isFinishing());
		assertNull(shadowOf(find).getNextStartedActivity());
	}

	@Test
	public void changedPasswordLogsInAfterAMismatchWasRefusedBeforeSending() throws Exception {
		JSONObject account = api(2004, "user_name", PHONE, "password", "oldpass1").getJSONObject("data");
		SharePreferencesUtil.getInstance().saveUserToken(account.getString("user_token"));
		SharePreferencesUtil.getInstance().saveIsLoginOut(false);
		ChangePSWActivity change = Robolectric.buildActivity(ChangePSWActivity.class).setup().get();
		type(change, R.id.personcenter_changepassword_old, "oldpass1");
		type(change, R.id.personcenter_changepassword_new, "newpass2");
		type(change, R.id.personcenter_changepassword_new_2, "newpass3");
		change.findViewById(R.id.personcenter_changepassword_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(change.getString(R.string.personcenter_changepassword_hint3), ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(2005));

		type(change, R.id.personcenter_changepassword_new_2, "newpass2");
		change.findViewById(R.id.personcenter_changepassword_btn).performClick();
		awaitCall(2005);
		assertFalse(query(2005).contains("newpass2") || query(2005).contains("oldpass1"));
		assertTrue(popup().isShowing());

		assertEquals(200, login("newpass2"));
		assertEquals(401, login("oldpass1"));
	}

	@Test
	public void aWrongOldPasswordShowsTheServersMessage() throws Exception {
		JSONObject account = api(2004, "user_name", PHONE, "password", "oldpass1").getJSONObject("data");
		SharePreferencesUtil.getInstance().saveUserToken(account.getString("user_token"));
		ChangePSWActivity change = Robolectric.buildActivity(ChangePSWActivity.class).setup().get();
		type(change, R.id.personcenter_changepassword_old, "oldpass9");
		type(change, R.id.personcenter_changepassword_new, "newpass2");
		type(change, R.id.personcenter_changepassword_new_2, "newpass2");
		change.findViewById(R.id.personcenter_changepassword_btn).performClick();
		awaitCall(2005);
		AccountScreens.await("error toast", () -> "the old password is wrong".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, login("oldpass1"));
	}
}
