package com.wsj.pay.api;

/** Stand-in for the pay SDK's answer to launchPay: result code 0 = paid, 2 = cancelled, else failed. */
public class APWSJResponse {
	private final int resultCode;

	APWSJResponse(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getResultCode() {
		return resultCode;
	}
}
