/*
 * Response wrapper whose data field carries one SignModel.
 */
package com.renvozo.appmarket.model;

/**
 * 签到结果
 */
public class SignModelResult extends BaseActionResult {
	
	public SignModel data;
}
