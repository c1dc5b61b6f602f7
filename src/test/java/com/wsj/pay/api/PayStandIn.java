package com.wsj.pay.api;

/** Test helper: the only way to make the pay stand-in's next payment answer paid. */
public final class PayStandIn {
	/**
	 * No instances; only the static helper is used.
	 */
	private PayStandIn() {
	}

	public static void answerNextPaymentPaid() {
		APWSJPayAPI.payNext();
	}
}
