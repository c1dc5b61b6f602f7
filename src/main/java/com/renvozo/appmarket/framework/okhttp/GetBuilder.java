package com.renvozo.appmarket.framework.okhttp;

import java.util.Map;

/**
 * A GET of the market API: GET base?actionid=N&params&identity.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> implements HasParamsable {

	@Override
	public GetBuilder params(Map<String, String> params) {
		// A key given again replaces the earlier value. Identity params never replace a key set
		// here.
		this.params.putAll(params);
		return this;
	}

	@Override
	public GetBuilder addParams(String key, String val) {
		params.put(key, val);
		return this;
	}

	@Override
	public RequestCall build() {
		return new RequestCall(this, "GET", null);
	}
}
