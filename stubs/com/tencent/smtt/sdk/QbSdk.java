package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for X5's loader. The web views here run on android.webkit, which needs no core to be
 * loaded, so the core counts as ready; preInit answers on the main thread that the view runs
 * without the X5 core (onViewInitFinished(false)).
 */
public class QbSdk {
	public interface PreInitCallback {
		void onCoreInitFinished();

		void onViewInitFinished(boolean x5Core);
	}

	/**
	 * Always true here. X5 answers whether its core has been loaded.
	 */
	public static boolean isTbsCoreInited() {
		return true;
	}

	public static void preInit(Context context, final PreInitCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCoreInitFinished();
				callback.onViewInitFinished(false);
			}
		});
	}
}
