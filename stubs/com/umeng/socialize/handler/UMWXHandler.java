package com.umeng.socialize.handler;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Stand-in for Umeng social's WeChat handler: a sign-in reply of WeChat (type 1) that reaches its
 * event handler answers the pending WeChat sign-in of UMShareAPI; WeChat's requests need nothing.
 */
public class UMWXHandler {
	private final UMShareAPI api;
	private Context context;

	private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
		@Override
		public void onReq(BaseReq req) {
		}

		@Override
		public void onResp(BaseResp resp) {
			if (resp.getType() == 1) {
				api.answerAuth(SHARE_MEDIA.WEIXIN, resp.errCode, resp.errStr, resp.userInfo);
			}
		}
	};

	public UMWXHandler(UMShareAPI api) {
		this.api = api;
	}

	public void onCreate(Context context, PlatformConfig.Platform platform) {
		this.context = context;
	}

	public IWXAPI getWXApi() {
		return WXAPIFactory.createWXAPI(context, null);
	}

	public IWXAPIEventHandler getWXEventHandler() {
		return eventHandler;
	}
}
