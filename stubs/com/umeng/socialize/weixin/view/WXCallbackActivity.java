package com.umeng.socialize.weixin.view;

import android.app.Activity;

/** Stand-in for Umeng social's WeChat callback screen; the app only names it (its log tag). */
public class WXCallbackActivity extends Activity {
}
