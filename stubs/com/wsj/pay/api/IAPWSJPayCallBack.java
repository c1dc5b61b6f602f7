package com.wsj.pay.api;

/** Stand-in for the pay SDK's callback: the answer to launchPay, or a request to sign in. */
public interface IAPWSJPayCallBack {
	void WSJPayCallBack(APWSJResponse response);

	void WSJPayNeedLogin();
}
