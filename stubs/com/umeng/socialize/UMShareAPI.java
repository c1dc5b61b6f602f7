package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Umeng social's sign-in entry point. doOauthVerify records the request
 * (getLastAuthPlatform); the platform's client answers it: QQ and Weibo through the screen's
 * onActivityResult (RESULT_OK with the user's data as string extras, anything else is a cancel),
 * WeChat through WXEntryActivity and the WeChat handler. The data of a successful sign-in is what
 * getPlatformInfo later hands back as the user's profile. A share is recorded (getLastShare) and
 * goes no further: there is no platform client here, and WeChat's reply to a share comes to
 * WXEntryActivity.
 */
public class UMShareAPI {
	private static final int ACTION_AUTHORIZE = 0;
	private static final int ACTION_GET_PROFILE = 2;
	private static UMShareAPI instance;

	private final UMWXHandler wxHandler = new UMWXHandler(this);
	private final Map<SHARE_MEDIA, Map<String, String>> profiles = new HashMap<SHARE_MEDIA, Map<String, String>>();
	private SHARE_MEDIA lastAuthPlatform;
	private UMAuthListener pendingAuth;
	private Map<String, String> lastShare;

	public static synchronized UMShareAPI get(Context context) {
		if (instance == null) {
			instance = new UMShareAPI();
		}
		return instance;
	}

	public UMWXHandler getHandler(SHARE_MEDIA platform) {
		return platform == SHARE_MEDIA.WEIXIN ? wxHandler : null;
	}

	public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		lastAuthPlatform = platform;
		pendingAuth = listener;
	}

	/** The platform of the last sign-in asked for, or null. */
	public SHARE_MEDIA getLastAuthPlatform() {
		return lastAuthPlatform;
	}

	/**
	 * The request code is ignored, and any result but RESULT_OK counts as a cancel. Umeng's passes
	 * the result to the platform's handler by request code.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (lastAuthPlatform == null || lastAuthPlatform == SHARE_MEDIA.WEIXIN) {
			return;
		}
		Map<String, String> info = new HashMap<String, String>();
		Bundle extras = data == null ? null : data.getExtras();
		if (extras != null) {
			for (String key : extras.keySet()) {
				if (extras.get(key) instanceof String) {
					info.put(key, extras.getString(key));
				}
			}
		}
		answerAuth(lastAuthPlatform, resultCode == Activity.RESULT_OK ? 0 : -2, null, info);
	}

	/** Answers the pending sign-in on the platform: errCode 0 = signed in, -2 = cancelled, else failed. */
	public void answerAuth(SHARE_MEDIA platform, int errCode, String errStr, Map<String, String> info) {
		UMAuthListener listener = pendingAuth;
		if (listener == null || platform != lastAuthPlatform) {
			return;
		}
		pendingAuth = null;
		if (errCode == 0) {
			profiles.put(platform, new HashMap<String, String>(info));
			listener.onComplete(platform, ACTION_AUTHORIZE, info);
		} else if (errCode == -2) {
			listener.onCancel(platform, ACTION_AUTHORIZE);
		} else {
			listener.onError(platform, ACTION_AUTHORIZE, new Throwable(errStr));
		}
	}

	public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
		Map<String, String> profile = profiles.get(platform);
		if (profile == null) {
			listener.onError(platform, ACTION_GET_PROFILE, new Throwable(platform + ": not signed in"));
		} else {
			listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<String, String>(profile));
		}
	}

	/** Shares a web page (title, link and picture address) to the platform. */
	public void share(Activity activity, SHARE_MEDIA platform, String title, String url, String image) {
		Map<String, String> share = new HashMap<String, String>();
		share.put("platform", platform.name());
		share.put("title", title);
		share.put("url", url);
		share.put("image", image);
		lastShare = share;
	}

	/** The last share asked for (platform, title, url, image), or null. */
	public Map<String, String> getLastShare() {
		return lastShare;
	}
}
