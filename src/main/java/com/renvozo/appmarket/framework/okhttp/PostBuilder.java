package com.renvozo.appmarket.framework.okhttp;

/**
 * A POST of the market API: the bytes (the avatar JPEG of 2013) are the body of
 * POST base?actionid=N&identity.
 */
public class PostBuilder extends OkHttpRequestBuilder<PostBuilder> {

	private byte[] content;

	public PostBuilder content(byte[] content) {
		this.content = content;
		return this;
	}

	@Override
	public RequestCall build() {
		// With content, the builder's params are not put in the URL; only actionid and identity
		// are.
		return new RequestCall(this, "POST", content);
	}
}
