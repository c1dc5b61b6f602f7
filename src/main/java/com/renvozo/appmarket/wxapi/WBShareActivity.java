/*
 * Adds nothing of its own, inheriting every behaviour from WBShareCallBackActivity.
 */
package com.renvozo.appmarket.wxapi;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {

}
