package com.renvozo.appmarket.framework.ui.flowview;

import android.app.Activity;
import android.text.TextUtils;

import com.renvozo.appmarket.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Shares the page of an H5 game (the floating menu's share items) to QQ, Qzone, WeChat or WeChat
 * Moments through Umeng social. A game that did not name itself is shared under the app's name.
 */
public class UMengShare {

    public static void share(Activity activity, SHARE_MEDIA platform, String title, String url, String icon) {
        // A null or empty title becomes the app's name. The url and icon are passed as given.
        UMShareAPI.get(activity).share(activity, platform,
                TextUtils.isEmpty(title) ? activity.getString(R.string.app_name) : title, url, icon);
    }
}
