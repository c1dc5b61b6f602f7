/*
 * Lets a request builder take parameters as a whole map or as one pair.
 */
package com.renvozo.appmarket.framework.okhttp;

import java.util.Map;

public interface HasParamsable {
    OkHttpRequestBuilder params(Map<String, String> params);
    OkHttpRequestBuilder addParams(String key, String val);
}
