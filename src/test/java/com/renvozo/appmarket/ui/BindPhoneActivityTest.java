package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.api;
import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static com.renvozo.appmarket.ui.AccountScreens.last;
import static com.renvozo.appmarket.ui.AccountScreens.query;
import static com.renvozo.appmarket.ui.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.JsonParser;
import com.renvozo.appmarket.framework.util.SharePreferencesUtil;
import com.renvozo.appmarket.model.AccountModel;
import com.renvozo.appmarket.model.AccountResult;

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

@RunWith(RobolectricTestRunner.class)
public class BindPhoneActivityTest {

	private static final String PHONE = "13900000031";

	private AccountModel guest;

	/** The device's guest account (2001), as the personal centre hands it on. */
	private BindPhoneActivity bind;

	@After
	public void tearDown() {
		if (bind != null) {
			AccountScreens.endCountdown(bind, "countdown");
		}
		AccountScreens.stop();
	}

	@Before
	public void setUp() throws Exception {
		AccountScreens.start();
		SharePreferencesUtil.getInstance().saveUserId("dev-31");
		JSONObject reply = api(2001, "userid", "dev-31");
		guest = JsonParser.getInstance().convertJsonToObj(reply.toString(), AccountResult.class).getData();
		assertEquals(99, guest.getState());
	}

	private BindPhoneActivity open(AccountModel account) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindPhoneActivity.class)
				.putExtra("accountModel", account);
		bind = Robolectric.buildActivity(BindPhoneActivity.class, intent).setup().get();
		type(bind, R.id.blind_phone_moblie, PHONE);
		bind.findViewById(R.id.blind_phone_password_btn_getcode).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		type(bind, R.id.blind_phone_password, "bindpass1");
		type(bind, R.id.blind_phone_idcard_name, "Li Lei");
		type(bind, R.id.blind_phone_idcard, "110101199001011234");
		return bind;
	}

	@Test
	public void theSmsCodeBindsPhoneAndPasswordToTheGuestAndShowsThem() throws Exception {
		BindPhoneActivity bind = open(guest);
		type(bind, R.id.blind_phone_textcode, SMSSDK.getSentCode("86", PHONE));
		bind.findViewById(R.id.blind_phone_btn).performClick();
		awaitCall(2003);
		AccountScreens.await("the credentials", () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);

		assertEquals("Li Lei", last(2003).get("id_card_name"));
		assertEquals("110101199001011234", last(2003).get("id_card"));
		assertFalse(query(2003).contains("bindpass1") || query(2003).contains("110101199001011234"));
		android.view.View shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("账号：" + PHONE, ((TextView) shown.findViewById(R.id.dialog_bindphone_account)).getText().toString());
		assertEquals("密码：bindpass1", ((TextView) shown.findViewById(R.id.dialog_bindphone_pwd)).getText().toString());
		SharePreferencesUtil sp = SharePreferencesUtil.getInstance();
		assertEquals(PHONE, sp.getUserName());
		assertEquals(98, sp.getUserStatus());
		assertFalse(sp.getIsLoginOut());
		// The guest account itself now carries the phone and the password.
		JSONObject login = api(2004, "user_name", PHONE, "password", "bindpass1");
		assertEquals(guest.getUid(), login.getJSONObject("data").getString("uid"));
	}

	@Test
	public void bindingCreditsTheBindTasksCoinsToTheCoinRecord() {
		BindPhoneActivity bind = open(guest);
		type(bind, R.id.blind_phone_textcode, SMSSDK.getSentCode("86", PHONE));
		bind.findViewById(R.id.blind_phone_btn).performClick();
		awaitCall(2003);
		CoinRecordActivity record = Robolectric.buildActivity(CoinRecordActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), CoinRecordActivity.class)).setup().get();
		ListView list = (ListView) record.findViewById(R.id.plv_online_item);
		AccountScreens.await("the record", () -> list.getAdapter() != null);

		assertEquals("50", ((TextView) record.findViewById(R.id.coin_record_total)).getText().toString());
		TextView detail = list.getAdapter().getView(0, null, list).findViewById(R.id.coin_record_listview_item_detail);
		assertEquals("Bind your phone加50金币", detail.getText().toString());
	}

	@Test
	public void aWrongSmsCodeIsRefused() {
		BindPhoneActivity bind = open(guest);
		type(bind, R.id.blind_phone_textcode, "x");
		bind.findViewById(R.id.blind_phone_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertEquals(0, count(2003));
	}

	@Test
	public void anAccountThatHasAPhoneIsRefused() throws Exception {
		api(2003, "user_name", "13900000032", "password", "other12");
		AccountModel bound = JsonParser.getInstance().convertJsonToObj(
				api(2004, "user_name", "13900000032", "password", "other12").toString(), AccountResult.class).getData();
		assertEquals(98, bound.getState());
		AccountScreens.calls.clear();
		BindPhoneActivity bind = open(bound);
		String code = SMSSDK.getSentCode("86", PHONE);
		type(bind, R.id.blind_phone_textcode, code);
		bind.findViewById(R.id.blind_phone_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals("该设备已绑定手机号", ShadowToast.getTextOfLatestToast());
		assertEquals(code, SMSSDK.getSentCode("86", PHONE));
		assertEquals(0, count(2003));
	}
}
