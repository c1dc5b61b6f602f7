package com.renvozo.appmarket.framework.okhttp;

/**
 * A POST of the market API to base?actionid=N&identity: the body is the bytes (the avatar JPEG of
 * 2013), else the params as a form (the passwords of the account actions).
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> implements HasParamsable {

	private byte[] content;

	public PostBuilder content(byte[] content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		return new RequestCall(this, "POST", content);
	}
}
