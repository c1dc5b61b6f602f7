package com.renvozo.appmarket.ui;

import static com.renvozo.appmarket.ui.AccountScreens.api;
import static com.renvozo.appmarket.ui.AccountScreens.awaitCall;
import static com.renvozo.appmarket.ui.AccountScreens.count;
import static com.renvozo.appmarket.ui.AccountScreens.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renvozo.appmarket.R;
import com.renvozo.appmarket.framework.util.ImageUtil;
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
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AcountSettingActivityTest {

	private String token;

	/** A signed-in phone account, as the login screen leaves it. */
	@After
	public void tearDown() {
		AccountScreens.stop();
	}

	@Before
	public void setUp() throws Exception {
		AccountScreens.start();
		AccountScreens.register("13900000041", "secret41");
		token = api(2004, "user_name", "13900000041", "password", "secret41").getJSONObject("data").getString("user_token");
		SharePreferencesUtil.getInstance().saveUserToken(token);
		SharePreferencesUtil.getInstance().saveIsLoginOut(false);
	}

	private static AcountSettingActivity open() {
		AcountSettingActivity settings = Robolectric.buildActivity(AcountSettingActivity.class).setup().get();
		awaitCall(2007);
		return settings;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens a row's dialog and confirms it; the screen then shows what the server holds (2007 again). */
	private static void edit(Activity settings, int row, int field, String value, int ok) {
		int reloads = count(2007);
		settings.findViewById(row).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (field != 0) {
			((EditText) dialog.getContentView().findViewById(field)).setText(value);
		}
		dialog.getContentView().findViewById(ok).performClick();
		AccountScreens.await("the reload", () -> count(2007) > reloads && AccountScreens.clientIdle());
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheAccountAndChangesItsFields() throws Exception {
		AcountSettingActivity settings = open();
		assertTrue(text(settings, R.id.personcenter_settings_account).startsWith("player"));
		assertEquals("0", text(settings, R.id.personcenter_settings_gold));
		assertEquals(settings.getString(R.string.personcenter_settings_nosetting), text(settings, R.id.personcenter_settings_set_name_txt));

		edit(settings, R.id.personcenter_settings_set_age, R.id.dialog_set_age_editText, "25", R.id.dialog_set_age_btnright);
		edit(settings, R.id.personcenter_settings_set_gender, 0, null, R.id.dialog_set_gender_btnright);
		edit(settings, R.id.personcenter_settings_set_name, R.id.dialog_set_name_editText, "Han Meimei", R.id.dialog_set_name_btnright);
		edit(settings, R.id.personcenter_settings_set_idcard, R.id.dialog_set_idcard_editText, "110101199202021234", R.id.dialog_set_idcard_btnright);
		edit(settings, R.id.personcenter_settings_set_adress, R.id.dialog_set_adres_editText, "1 Long Street", R.id.dialog_set_adress_btnright);

		assertEquals("25", text(settings, R.id.personcenter_settings_set_age_text));
		assertEquals(settings.getString(R.string.personcenter_settings_gender_woman), text(settings, R.id.personcenter_settings_set_gender_txt));
		assertEquals("Han Meimei", text(settings, R.id.personcenter_settings_set_name_txt));
		assertEquals("110101199202021234", text(settings, R.id.personcenter_settings_set_idcard_txt));
		assertEquals("1 Long Street", text(settings, R.id.personcenter_settings_set_adress_txt));
		JSONObject held = api(2007, "user_token", token).getJSONObject("data");
		assertEquals("0", held.getString("sex"));
		assertEquals("Han Meimei", held.getString("realname"));
	}

	/** An empty field is refused before sending. */
	@Test
	public void anEmptyAgeIsNotSent() {
		AcountSettingActivity settings = open();
		settings.findViewById(R.id.personcenter_settings_set_age).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		dialog.getContentView().findViewById(R.id.dialog_set_age_btnright).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(0, count(2005));
	}

	/** The address row works after a failed account fetch (401: the saved token expired). */
	@Test
	public void theAddressRowOpensEmptyWhenTheAccountFetchFailed() {
		SharePreferencesUtil.getInstance().saveUserToken("expired");
		AcountSettingActivity settings = open();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		settings.findViewById(R.id.personcenter_settings_set_adress).performClick();
		PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("", ((EditText) dialog.getContentView().findViewById(R.id.dialog_set_adres_editText)).getText().toString());
	}

	/** A picture picked (19) and cropped (3) is posted as JPEG (2013), saved as the avatar (2005) and shown. */
	@Test
	public void aPickedAndCroppedAvatarIsUploaded() throws Exception {
		File picked = new File(RuntimeEnvironment.getApplication().getFilesDir(), "me.jpg");
		writeJpeg(picked);
		final Uri item = Uri.parse("content://media/external/images/media/7");
		ShadowContentResolver.registerProviderInternal("media", new ContentProvider() {
			@Override
			public boolean onCreate() {
				return true;
			}

			@Override
			public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
				MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
				c.addRow(new Object[] {picked.getAbsolutePath()});
				return c;
			}

			@Override
			public String getType(Uri uri) {
				return "image/jpeg";
			}

			@Override
			public Uri insert(Uri uri, ContentValues values) {
				return null;
			}

			@Override
			public int delete(Uri uri, String selection, String[] args) {
				return 0;
			}

			@Override
			public int update(Uri uri, ContentValues values, String selection, String[] args) {
				return 0;
			}
		});
		AcountSettingActivity settings = open();
		ShadowActivity shadow = shadowOf(settings);

		settings.findViewById(R.id.personcenter_settings_avatar).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(AcountSettingActivity.REQUEST_CODE_LOCAL, pick.requestCode);
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(item));

		ShadowActivity.IntentForResult crop = shadow.getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertEquals(Uri.fromFile(picked), crop.intent.getData());
		writeJpeg(new File(ImageUtil.IMAGE_FILE_LOCATION));
		int reloads = count(2007);
		shadow.receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
		awaitCall(2013);
		AccountScreens.await("the reload", () -> count(2007) > reloads && AccountScreens.clientIdle());

		String avatar = last(2005).get("header");
		assertTrue(avatar, avatar.startsWith("http://img.appmarket.example/avatar/"));
		assertEquals(avatar, api(2007, "user_token", token).getJSONObject("data").getString("headimgurl"));
	}

	private static void writeJpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}
}
