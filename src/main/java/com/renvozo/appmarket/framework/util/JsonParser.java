package com.renvozo.appmarket.framework.util;

import com.google.gson.Gson;

/**
 * Fills a model from a market API reply, field by JSON key (Gson). Any failure gives null, which
 * the callers check.
 */
public class JsonParser {

	private static final JsonParser instance = new JsonParser();

	private final Gson gson = new Gson();

	public static JsonParser getInstance() {
		return instance;
	}

	public <T> T convertJsonToObj(String json, Class<T> cls) {
		try {
			return gson.fromJson(json, cls);
		} catch (Exception e) {
			return null;
		}
	}
}
