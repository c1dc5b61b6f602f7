package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's request from WeChat to the app (WXEntryActivity.onReq passes it on). */
public abstract class BaseReq {
}
