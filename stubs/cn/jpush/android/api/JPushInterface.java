/*
 * Stand-in for the JPush client (cn.jpush.android.api.JPushInterface): there is no JPush cloud.
 * setTags keeps the tags this install was last given (getTags), as the cloud would.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	private static final String TAG = "JPushInterface";
	private static Set<String> tags = new LinkedHashSet<String>();

	/**
	 * Unlike JPush, which reports the outcome to its message receiver, this stub checks no tag and
	 * answers no callback.
	 */
	public static synchronized void setTags(Context context, int sequence, Set<String> newTags) {
		tags = new LinkedHashSet<String>(newTags);
		Log.d(TAG, "setTags " + sequence + " " + tags);
	}

	public static synchronized Set<String> getTags() {
		return new LinkedHashSet<String>(tags);
	}
}
