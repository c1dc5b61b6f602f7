package com.renvozo.appmarket.framework.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * Shows a number on the app's launcher icon through the launcher badge broadcast.
 */
public class BadgeUtil {

	public static void sendBadgeNumber(int number, Context context) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Without a launcher activity, the class name extra is left out.
		ComponentName component = launch == null ? null : launch.getComponent();
		Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
		// Negative numbers are sent as 0.
		intent.putExtra("badge_count", Math.max(0, number));
		intent.putExtra("badge_count_package_name", context.getPackageName());
		if (component != null) {
			intent.putExtra("badge_count_class_name", component.getClassName());
		}
		// This is a plain broadcast; launchers that don't listen for it ignore it.
		context.sendBroadcast(intent);
	}
}
