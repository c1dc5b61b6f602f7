package com.renvozo.appmarket.framework.okhttp;

/**
 * A GET of the market API: GET base?actionid=N&params&identity.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

	@Override
	public RequestCall build() {
		return new RequestCall(this, "GET", null);
	}
}
