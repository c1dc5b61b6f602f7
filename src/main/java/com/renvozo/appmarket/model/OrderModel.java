package com.renvozo.appmarket.model;

import java.io.Serializable;

/**
 * Pay parameters (payParams of 2016/2021/2022) handed to the pay SDK; token, sign and
 * agent_id are set from the H5 page's pay call.
 */
public class OrderModel implements Serializable {

	/**
	 * appid through goodstokenurl come from payParams and have no setters.
	 */
	private String appid;

	private String openid;

	private String openkey;

	private String session_id;

	private String session_type;

	private String zoneid;

	private String pf;

	private String pfkey;

	private String goodstokenurl;

	/**
	 * Set token, sign and agent_id from the H5 pay call before passing the object to the pay SDK.
	 * Since the class is Serializable, writing it out includes them.
	 */
	private String token;

	private String sign;

	private String agent_id;

	public String getAppid() {
		return appid;
	}

	public String getOpenid() {
		return openid;
	}

	public String getOpenkey() {
		return openkey;
	}

	public String getSession_id() {
		return session_id;
	}

	public String getSession_type() {
		return session_type;
	}

	public String getZoneid() {
		return zoneid;
	}

	public String getPf() {
		return pf;
	}

	public String getPfkey() {
		return pfkey;
	}

	public String getGoodstokenurl() {
		return goodstokenurl;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getAgent_id() {
		return agent_id;
	}

	public void setAgent_id(String agent_id) {
		this.agent_id = agent_id;
	}
}
