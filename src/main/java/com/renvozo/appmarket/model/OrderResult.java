/*
 * Wraps an OrderModel of payment parameters in payParams, alongside the inherited result fields.
 */
package com.renvozo.appmarket.model;

public class OrderResult extends BaseActionResult {
	public OrderModel payParams;
}
