package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for Getui's push client; there is no push cloud. initialize starts the given push service
 * and gives this install's client id (kept in its preferences) to the registered GTIntentService as
 * onReceiveClientId, at once or when one registers. pushFromCloud is the cloud's side: a test or the
 * start run calls it, and the registered service gets the payload as onReceiveMessageData.
 * setTag and sendFeedbackMessage answer through onReceiveCommandResult. Every event reaches the
 * service the Android way, by starting it with an intent.
 */
public class PushManager {
	private static final String TAG = "PushManager";
	private static final PushManager instance = new PushManager();

	private Class<?> intentService;
	private boolean initialized;
	private boolean clientIdOwed;
	private String clientId;
	private List<String> tags = new ArrayList<String>();
	private int pushes;

	public static PushManager getInstance() {
		return instance;
	}

	public synchronized void initialize(Context context, Class<?> pushService) {
		context.startService(new Intent(context, pushService));
		SharedPreferences prefs = context.getSharedPreferences("getui_stand_in", Context.MODE_PRIVATE);
		clientId = prefs.getString("cid", null);
		if (clientId == null) {
			// The id is made here from a random UUID without dashes, 32 hex characters, unlike
			// Getui, whose client id comes from its server.
			clientId = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("cid", clientId).apply();
		}
		initialized = true;
		clientIdOwed = true;
		giveClientId(context);
	}

	public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
		intentService = service;
		giveClientId(context);
	}

	private void giveClientId(Context context) {
		if (clientIdOwed && intentService != null) {
			clientIdOwed = false;
			deliver(context, GTIntentService.EXTRA_CLIENT_ID, clientId);
		}
	}

	/** The cloud sends a pass-through push; false when no receiving service is registered. */
	public synchronized boolean pushFromCloud(Context context, String payload) {
		if (!initialized || intentService == null) {
			return false;
		}
		pushes++;
		GTTransmitMessage msg = new GTTransmitMessage("", "task-" + pushes, "msg-" + pushes,
				payload.getBytes(), context.getPackageName(), clientId);
		deliver(context, GTIntentService.EXTRA_MESSAGE, msg);
		return true;
	}

	public synchronized int setTag(Context context, Tag[] tagParam, String sn) {
		Set<String> names = new HashSet<String>();
		for (Tag t : tagParam) {
			names.add(t.getName());
		}
		int code;
		if (!initialized) {
			code = 20004;
		} else if (tagParam.length == 0) {
			code = 20006;
		} else if (tagParam.length > 200) {
			code = 20001;
		} else if (names.size() < tagParam.length) {
			code = 20003;
		} else {
			code = 0;
			tags = new ArrayList<String>();
			for (Tag t : tagParam) {
				tags.add(t.getName());
			}
		}
		command(context, new SetTagCmdMessage(sn, String.valueOf(code)));
		return code;
	}

	/** The tags this install was last given. */
	public synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	public synchronized boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		if (!initialized || taskid == null || messageid == null) {
			return false;
		}
		command(context, new FeedbackCmdMessage("", taskid, String.valueOf(actionid), "ok",
				System.currentTimeMillis(), clientId));
		return true;
	}

	private void command(Context context, GTCmdMessage msg) {
		deliver(context, GTIntentService.EXTRA_COMMAND, msg);
	}

	private void deliver(Context context, String key, Serializable value) {
		if (intentService == null) {
			Log.d(TAG, "no intent service registered for " + key);
			return;
		}
		context.startService(new Intent(context, intentService).putExtra(key, value));
	}
}
