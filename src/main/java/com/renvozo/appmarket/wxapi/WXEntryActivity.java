/*
 * Receives WeChat SDK callbacks for this app and either hands them to the share library's WeChat
 * handler or reports a share result. On creation and on each new intent it fetches the handler
 * from UMShareAPI and initialises it with the WeChat platform settings. It then passes the intent
 * to an IWXAPI, which calls back onReq or onResp on this activity. onResp sends type 1 responses
 * to the handler and turns every other type into a success or failure toast, while onReq always
 * forwards. Both callbacks finish the activity, so it closes after one event.
 */
package com.renvozo.appmarket.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.renvozo.appmarket.MarketApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.handler.UMWXHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends Activity  implements IWXAPIEventHandler{

	private final String TAG = WXCallbackActivity.class.getSimpleName();

	/**
	 * Null until onCreate or onNewIntent assigns it; the callbacks check for null before using it.
	 */
	protected UMWXHandler mWxHandler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.i(TAG, "create wx callback activity");
		UMShareAPI api = UMShareAPI.get(getApplicationContext());
		mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
		Log.e(TAG, "xxxx wxhandler=" + mWxHandler);
		// The handler is set up before handleIntent below, because the callbacks that handleIntent
		// may trigger forward to this handler.
		mWxHandler.onCreate(getApplicationContext(),
				PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));

		// Uses the application's own API object, with this activity as the event handler for the
		// dispatched request or response.
		MarketApp.getWxapi().handleIntent(getIntent(), this);
	}

	@Override
	public void onResp(BaseResp resp) {

		int type = resp.getType();

		switch (type) {
		// Only type 1 reaches the handler, and only if it was created; other types never reach it.
		case 1: { // 授权登录

			if (mWxHandler != null) {
				mWxHandler.getWXEventHandler().onResp(resp);
			}

			break;
		}

		// Every other response type is treated as a share result: ERR_OK shows the success toast,
		// and any other code, including a user cancel, shows the failure toast.
		default:
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				Toast.makeText(this, "分享成功", Toast.LENGTH_LONG).show();
				break;
			default:
				Toast.makeText(this, "分享失败", Toast.LENGTH_LONG).show();
				break;

			}

			break;
		}

		// Runs after either branch, so the activity closes once a response has been handled.
		finish();

	}

	@Override
	public void onReq(BaseReq req) {

		// Requests are always forwarded when a handler exists, and the activity then closes as it
		// does for responses.
		if (mWxHandler != null) {
			mWxHandler.getWXEventHandler().onReq(req);
		}
		finish();

	}
	
	@Override
    protected final void onNewIntent(Intent intent) {
        Log.d(TAG, "### WXCallbackActivity   onNewIntent");
        super.onNewIntent(intent);
        setIntent(intent);
        UMShareAPI api = UMShareAPI.get(getApplicationContext());
        mWxHandler = (UMWXHandler) api.getHandler(SHARE_MEDIA.WEIXIN);
        mWxHandler.onCreate(getApplicationContext(), PlatformConfig.getPlatform(SHARE_MEDIA.WEIXIN));
        mWxHandler.getWXApi().handleIntent(intent, this);
    }
}
