package com.renvozo.appmarket.framework.util;

import android.app.Activity;

/**
 * The status bar tint of BaseFrameActivity: the SystemBarTint library (Maven Central
 * com.readystatesoftware.systembartint) under the name the screens import.
 */
public class SystemBarTintManager extends com.readystatesoftware.systembartint.SystemBarTintManager {

	public SystemBarTintManager(Activity activity) {
		super(activity);
	}
}
