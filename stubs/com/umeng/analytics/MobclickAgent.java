package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Umeng analytics (MobclickAgent): nothing is sent anywhere; each event is logged and
 * kept in order (with its attributes, if any) so that a test can see what was counted.
 */
public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

	public static void onEvent(Context context, String eventId) {
		onEvent(context, eventId, null);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
		String event = attributes == null ? eventId : eventId + " " + attributes;
		Log.d(TAG, "event " + event);
		events.add(event);
	}

	/** The events counted so far, oldest first: the id, then its attributes when it had some. */
	public static List<String> getEvents() {
		return events;
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "page start " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "page end " + page);
	}

	/**
	 * Only logs. Umeng's starts timing the session here, and onPause ends it.
	 */
	public static void onResume(Context context) {
		Log.d(TAG, "resume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "pause " + context.getClass().getSimpleName());
	}

	public static void openActivityDurationTrack(boolean track) {
		Log.d(TAG, "activity duration track " + track);
	}
}
