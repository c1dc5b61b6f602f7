package com.tencent.mm.sdk.modelbase;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the WeChat SDK's reply from WeChat to the app: its type (1 = sign-in, 2 = share),
 * errCode and, for a sign-in, what WeChat tells about the user (userInfo; the stand-in has no WeChat
 * server to fetch it from, so it travels with the reply).
 */
public abstract class BaseResp {
	public int errCode;
	public String errStr;
	public final Map<String, String> userInfo = new HashMap<String, String>();

	public abstract int getType();

	/**
	 * Only three codes here; the WeChat SDK's ErrCode also has others, such as ERR_AUTH_DENIED
	 * (-4).
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_COMM = -1;
		int ERR_USER_CANCEL = -2;
	}
}
