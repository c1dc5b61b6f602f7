package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

/**
 * Stand-in for Getui's receiving service. PushManager starts the registered subclass with an intent
 * carrying one event (see PushManager); the service hands it to the matching callback on the main
 * thread.
 */
public abstract class GTIntentService extends Service {
	static final String EXTRA_CLIENT_ID = "gt_client_id";
	static final String EXTRA_MESSAGE = "gt_message";
	static final String EXTRA_COMMAND = "gt_command";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.hasExtra(EXTRA_CLIENT_ID)) {
				onReceiveClientId(this, intent.getStringExtra(EXTRA_CLIENT_ID));
			} else if (intent.hasExtra(EXTRA_MESSAGE)) {
				onReceiveMessageData(this, (GTTransmitMessage) intent.getSerializableExtra(EXTRA_MESSAGE));
			} else if (intent.hasExtra(EXTRA_COMMAND)) {
				onReceiveCommandResult(this, (GTCmdMessage) intent.getSerializableExtra(EXTRA_COMMAND));
			}
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	/**
	 * This stub never calls it or onReceiveOnlineState, though Getui reports its service process
	 * id and connection changes through them.
	 */
	public abstract void onReceiveServicePid(Context context, int pid);

	public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

	public abstract void onReceiveClientId(Context context, String clientid);

	public abstract void onReceiveOnlineState(Context context, boolean online);

	public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);
}
