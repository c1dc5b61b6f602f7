/*
 * Fetches a JSON string from the URL held as the task name and reports it to an optional Handler:
 * what 1 with the string as obj on success, or an empty what 0 message after any exception.
 */
package com.selnevel.utils;

import android.os.Handler;
import android.os.Message;

/**
 * Json请求任务类
 */
public final class JsonRequestTask extends NamedTask {
	private Handler handler = null;

	public JsonRequestTask(String url, Handler handler) {
		super(url);
		this.handler = handler;
	}

	@Override
	public final void run() {
		try {
			String jsonString = HttpUtils_2.GetJson(getName());
			if (handler != null) {
				Message message = handler.obtainMessage();
				message.obj = jsonString;
				message.what = 1;
				handler.sendMessage(message);
			}
		} catch (Exception e) {
			if (handler != null) {
				// 联网错误
				handler.sendEmptyMessage(0);
			}
			e.printStackTrace();
		}

	}
}
