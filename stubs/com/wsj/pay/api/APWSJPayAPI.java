package com.wsj.pay.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.wsj.pay.api.request.APWSJGoodsRequest;

/**
 * Stand-in for the pay SDK (a billing service, not rebuilt). launchPay records the order and answers
 * on the main thread that nothing was paid (result code -1, failed). Only a test can make the next
 * payment answer paid (result code 0), through the package-private payNext in test sources.
 */
public class APWSJPayAPI {
	public static final int RESULT_PAID = 0;
	public static final int RESULT_FAILED = -1;
	private static final String TAG = "APWSJPayAPI";

	private static boolean nextPaid;
	private static APWSJGoodsRequest lastRequest;

	public static void init(Activity activity) {
		Log.d(TAG, "init " + activity.getClass().getSimpleName());
	}

	public static void setEnv(String env) {
		Log.d(TAG, "env " + env);
	}

	public static void setLogEnable(boolean enable) {
	}

	public static void launchPay(Activity activity, APWSJGoodsRequest request, final IAPWSJPayCallBack callBack) {
		final int code;
		synchronized (APWSJPayAPI.class) {
			lastRequest = request;
			code = nextPaid ? RESULT_PAID : RESULT_FAILED;
			nextPaid = false;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callBack.WSJPayCallBack(new APWSJResponse(code));
			}
		});
	}

	/** The order last handed to launchPay, or null. */
	public static synchronized APWSJGoodsRequest getLastRequest() {
		return lastRequest;
	}

	static synchronized void payNext() {
		nextPaid = true;
	}
}
