package com.renvozo.appmarket.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvozo.appmarket.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MeituAuthActivityTest {

	/** The sign-on page's callback address hands token, openid and avatar back to the login screen. */
	@Test
	public void thePagesResultIsReturnedToLogin() {
		// setup() drives the screen through resume, so the sign-on page is already loaded when the
		// test reads the web view.
		MeituAuthActivity auth = Robolectric.buildActivity(MeituAuthActivity.class).setup().get();
		WebView page = (WebView) auth.findViewById(R.id.meitu_auth_webview);
		assertEquals(auth.url, shadowOf(page).getLastLoadedUrl());
		WebViewClient client = shadowOf(page).getWebViewClient();

		// An ordinary https step of the sign-on page must leave the screen open; only the appcall
		// address ends it.
		client.shouldOverrideUrlLoading(page, "https://id.renvozo.com/mauth/login?step=2");
		assertFalse(auth.isFinishing());
		client.shouldOverrideUrlLoading(page,
				"appcall::meituSSO:access_token=tok-1;openid=open-1;avatar=http://img.example/a.png");

		assertTrue(auth.isFinishing());
		ShadowActivity shadow = shadowOf(auth);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		// The three values come back joined by semicolons in the order token, openid, avatar, and
		// the avatar URL keeps its own colons.
		assertEquals("tok-1;open-1;http://img.example/a.png", shadow.getResultIntent().getStringExtra("meitu_auth_result"));
	}
}
