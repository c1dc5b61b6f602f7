/*
 * Payment response: two int mode codes, a payment URL string and a MobilePayModel of parameters,
 * plus the inherited result fields.
 */
package com.renvozo.appmarket.model;

public class MobilePayResult extends BaseActionResult {

	//1=自己订单,2=赠送订单
	public int is_self;
	//(1=无广告订单，2=有广告订单）
	public int mobile_pay_is_normal;
	
	public String pay_url;
	
	public MobilePayModel data;
	
	
}
