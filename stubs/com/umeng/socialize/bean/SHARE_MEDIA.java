package com.umeng.socialize.bean;

/** Stand-in for Umeng social's platform names: the platforms the app signs in with or shares to. */
public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
