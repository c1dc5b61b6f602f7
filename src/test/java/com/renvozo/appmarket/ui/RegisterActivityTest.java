package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static com.renvozo.appmarket.ui.AccountScreens.last;
import static com.renvozo.appmarket.ui.AccountScreens.query;
import static com.renvozo.appmarket.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.renvozo.appmarket.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity register;

	@After
	public void tearDown() {
		AccountScreens.stop();
	}

	@Before
	public void setUp() {
		AccountScreens.start();
		register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
	}

	/** 2003 through processAction and PersonalCenterLogic: the new account then logs in. */
	@Test
	public void registersThePhoneAccountWhichThenLogsIn() throws Exception {
		type(register, R.id.personcenter_register_mobile, " 13900000011 ");
		type(register, R.id.personcenter_register_password, "secret11");
		register.findViewById(R.id.personcenter_register_btn).performClick();
		awaitCall(2003);

		assertEquals("13900000011", last(2003).get("user_name"));
		assertEquals("secret11", last(2003).get("password"));
		assertFalse(query(2003).contains("secret11"));
		assertEquals(200, AccountScreens.api(2004, "user_name", "13900000011", "password", "secret11").getInt("status"));
	}

	@Test
	public void anEmptyFieldShowsItsHintAndSendsNothing() {
		type(register, R.id.personcenter_register_mobile, "   ");
		type(register, R.id.personcenter_register_password, "secret11");
		register.findViewById(R.id.personcenter_register_btn).performClick();
		assertEquals(register.getString(R.string.personcenter_login_acount_hint), ShadowToast.getTextOfLatestToast());

		type(register, R.id.personcenter_register_mobile, "13900000011");
		type(register, R.id.personcenter_register_password, "");
		register.findViewById(R.id.personcenter_register_btn).performClick();
		assertEquals(register.getString(R.string.personcenter_login_password_hint), ShadowToast.getTextOfLatestToast());

		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count(2003));
	}
}
