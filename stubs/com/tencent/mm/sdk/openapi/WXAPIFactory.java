package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's factory of IWXAPI. The handle asks the package manager whether
 * WeChat (com.tencent.mm) is installed, and reads a reply of WeChat from the intent that opened the
 * app's WXEntryActivity: extra EXTRA_TYPE (int; 1 = sign-in, 2 = share), EXTRA_ERR_CODE (int,
 * BaseResp.ErrCode), EXTRA_ERR_STR, and for a sign-in every other string extra as the user's data
 * (unionid, nickname, sex, headimgurl, ...).
 */
public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String EXTRA_TYPE = "wx_resp_type";
	public static final String EXTRA_ERR_CODE = "wx_resp_errcode";
	public static final String EXTRA_ERR_STR = "wx_resp_errstr";

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				// Any non-null id counts as registered. The WeChat SDK registers the app with
				// WeChat and can answer false.
				return id != null;
			}

			@Override
			public boolean isWXAppInstalled() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					return false;
				}
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				if (extras == null || !extras.containsKey(EXTRA_TYPE) || handler == null) {
					return false;
				}
				final int type = extras.getInt(EXTRA_TYPE);
				BaseResp resp = new BaseResp() {
					@Override
					public int getType() {
						return type;
					}
				};
				resp.errCode = extras.getInt(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
				resp.errStr = extras.getString(EXTRA_ERR_STR);
				for (String key : extras.keySet()) {
					Object value = extras.get(key);
					if (value instanceof String && !key.equals(EXTRA_ERR_STR)) {
						resp.userInfo.put(key, (String) value);
					}
				}
				handler.onResp(resp);
				return true;
			}
		};
	}
}
