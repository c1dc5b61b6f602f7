package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static com.renvozo.appmarket.ui.AccountScreens.last;
import static com.renvozo.appmarket.ui.AccountScreens.query;
import static com.renvozo.appmarket.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.wxapi.WXEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void tearDown() {
		AccountScreens.stop();
	}

	@Before
	public void setUp() throws Exception {
		AccountScreens.start();
		AccountScreens.register("13900000001", "secret1");
	}

	private static LoginActivity open() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	private static void login(Activity login, String phone, String password) {
		type(login, R.id.login_acount, phone);
		type(login, R.id.login_password, password);
		login.findViewById(R.id.login_btnlogin).performClick();
	}

	@Test
	public void goodPasswordStoresTheAccountAndCloses() {
		LoginActivity login = open();
		login(login, "13900000001", "secret1");
		awaitCall(2004);
		assertFalse(query(2004).contains("secret1"));
		AccountScreens.await("login reply", login::isFinishing);

		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		assertEquals("13900000001", sp.getUserName());
		assertFalse(sp.getIsLoginOut());
		assertTrue(sp.getUserToken().length() > 0);
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordShowsTheServersMessageAndStoresNothing() {
		LoginActivity login = open();
		login(login, "13900000001", "secret2");
		awaitCall(2004);
		AccountScreens.await("error toast", () -> "wrong phone number or password".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		assertNull(sp.getUserToken());
		assertNull(sp.getUserName());
		assertTrue(sp.getIsLoginOut());
	}

	/** An 11-digit phone and a 6 to 18 character password are checked before anything is sent. */
	@Test
	public void badPhoneOrPasswordLengthIsRefusedBeforeSending() {
		LoginActivity login = open();
		login(login, "1390000000", "secret1");
		assertEquals(login.getString(R.string.personcenter_login_acount_hint), ShadowToast.getTextOfLatestToast());
		login(login, "13900000001", "12345");
		assertEquals(login.getString(R.string.personcenter_login_password_hint), ShadowToast.getTextOfLatestToast());
		login(login, "13900000001", "1234567890123456789");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, count(2004));
	}

	@Test
	public void forgotPasswordOpensFindPassword() {
		LoginActivity login = open();
		login.findViewById(R.id.login_findpassword).performClick();
		assertEquals(FindPasswordActivity.class.getName(),
				shadowOf(login).getNextStartedActivity().getComponent().getClassName());
	}

	/** WeChat signs in through its client's reply, then 2008 makes or finds the account (male = "1"). */
	@Test
	public void weChatSignInLogsInThroughTheThirdPartyAction() {
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
		LoginActivity login = open();
		login.findViewById(R.id.login_weixin).performClick();
		assertEquals(SHARE_MEDIA.WEIXIN, UMShareAPI.get(login).getLastAuthPlatform());

		Intent reply = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, 1).putExtra(WXAPIFactory.EXTRA_ERR_CODE, 0)
				.putExtra("unionid", "wx-union-1").putExtra("nickname", "Wei").putExtra("sex", "1")
				.putExtra("headimgurl", "http://img.example/wei.png");
		Robolectric.buildActivity(WXEntryActivity.class, reply).setup();
		awaitCall(2008);
		AccountScreens.await("login reply", login::isFinishing);

		Map<String, String> sent = last(2008);
		assertEquals("wx-union-1", sent.get("thirduid"));
		assertEquals("Wei", sent.get("username"));
		assertEquals("1", sent.get("sex"));
		assertEquals("t_wx-union-1", SharePreferencesUtil.getInstance().getUserName());
		assertFalse(SharePreferencesUtil.getInstance().getIsLoginOut());
	}

	/** MeituAuth's result (token;openid;avatar) is sent as 2008 and signs the user in. */
	@Test
	public void meituResultLogsInThroughTheThirdPartyAction() {
		LoginActivity login = open();
		login.findViewById(R.id.login_meitu).performClick();
		Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
		assertEquals(MeituAuthActivity.class.getName(), started.getComponent().getClassName());

		shadowOf(login).receiveResult(started, Activity.RESULT_OK,
				new Intent().putExtra("meitu_auth_result", "tok;open-9;http://img.example/m.png"));
		awaitCall(2008);
		AccountScreens.await("login reply", login::isFinishing);

		assertEquals("open-9", last(2008).get("thirduid"));
		assertEquals("http://img.example/m.png", last(2008).get("header"));
		assertEquals("t_open-9", SharePreferencesUtil.getInstance().getUserName());
	}
}
