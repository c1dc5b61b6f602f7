package com.renvozo.appmarket.framework.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.params.HttpParams;

/**
 * Implementations supply every request part per bus_id; each method may receive a null in and must
 * handle it.
 */
public interface HttpMessage {

	/**
	 * bus_id对应的请求方法
	 * @param bus_id
	 * @param in 请求参数，可能为空
	 */
	public String getMethod(int bus_id, Object in);
	
	/**
	 * bus_id对应的请求url
	 * @param bus_id
	 * @param in 请求参数，可能为空
	 */
	public String getUrl(int bus_id, Object in);

	/**
	 * bus_id对应的header信息
	 * @param bus_id
	 * @param in 请求参数，可能为空
	 */
	public Header[] getHeaders(int bus_id, Object in);
	
	/**
	 * bus_id对应的Params信息
	 * @param bus_id
	 * @param in 请求参数，可能为空
	 */
	public HttpParams getParams(int bus_id, Object in);

	/**
	 * bus_id对应的body信息
	 * @param bus_id
	 * @param in 请求参数，可能为空
	 */
	public HttpEntity getBody(int bus_id, Object in);
}
