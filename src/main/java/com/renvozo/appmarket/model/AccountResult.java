package com.renvozo.appmarket.model;

/**
 * Reply of the account actions: status, msg and the user in data.
 */
public class AccountResult extends BaseActionResult {

	/**
	 * Stays null when the reply carries no data; check status first.
	 */
	private AccountModel data;

	public AccountModel getData() {
		return data;
	}
}
