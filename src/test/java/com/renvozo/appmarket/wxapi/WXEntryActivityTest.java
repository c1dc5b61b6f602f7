package com.renvozo.appmarket.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	/**
	 * Sends one WeChat reply to a fresh WXEntryActivity; every reply carries the same "unionid"
	 * extra, but only the sign-in test reads it.
	 */
	private static Activity reply(int type, int errCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
				.putExtra(WXAPIFactory.EXTRA_TYPE, type)
				.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode)
				.putExtra("unionid", "union-7");
		// setup() runs the activity from create through resume, so the reply is handled before
		// this returns.
		return Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
	}

	@Test
	public void shareRepliesToastTheOutcomeAndCloseTheScreen() {
		Activity ok = reply(2, 0);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(ok.isFinishing());

		// A code of -2 must also close the screen, but with the failure toast.
		Activity cancelled = reply(2, -2);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
		assertTrue(cancelled.isFinishing());
	}

	@Test
	public void signInReplyAnswersThePendingWeChatSignIn() {
		// An array cell lets the anonymous listener hand the value back.
		final String[] unionid = new String[1];
		UMShareAPI.get(RuntimeEnvironment.getApplication()).doOauthVerify(null, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
			@Override
			public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
				unionid[0] = data.get("unionid");
			}

			@Override
			public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			}

			@Override
			public void onCancel(SHARE_MEDIA platform, int action) {
			}
		});

		// This must follow doOauthVerify, because the reply answers a sign-in that is already
		// pending.
		Activity activity = reply(1, 0);

		assertEquals("union-7", unionid[0]);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
