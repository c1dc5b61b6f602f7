/*
 * Serializable set of String payment parameters, all public and set or read directly by callers,
 * with no accessors or checks.
 */
package com.renvozo.appmarket.model;

import java.io.Serializable;

public class MobilePayModel implements Serializable {

	// 商家应用id
	public String bu;
	// 支付方式
	public String ch;
	// 返回参数格式
	public String ex;
	// 订单id
	public String inner_id;
	// RSA加密签名
	public String random;
	// 所有参数BASE64编码
	public String apco;

	public String aptrid;
	public String aptid;
	public String msisdn;
	public String inputMobile;
	public String sin;

}
