package com.renvozo.appmarket.framework.okhttp;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The common part of the request builders: the tag that cancelTag finds the request by (the action
 * id when none is given), the market API action and its params (the query of a GET, the form of a
 * POST).
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {

	protected Object tag;

	protected int actionId;

	protected Map<String, String> params = new LinkedHashMap<String, String>();

	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	public T actionId(int actionId) {
		this.actionId = actionId;
		return (T) this;
	}

	public T params(Map<String, String> params) {
		this.params.putAll(params);
		return (T) this;
	}

	public T addParams(String key, String val) {
		params.put(key, val);
		return (T) this;
	}

	public abstract RequestCall build();
}
