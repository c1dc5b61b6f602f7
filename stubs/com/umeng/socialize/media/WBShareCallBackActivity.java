package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for Umeng social's Weibo share callback screen. No Weibo client exists here, so no share
 * result arrives: the screen has nothing to pass on and closes at once.
 */
public class WBShareCallBackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
