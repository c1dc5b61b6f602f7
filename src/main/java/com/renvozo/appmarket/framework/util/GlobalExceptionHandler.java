/*
 * Handles uncaught throwables by showing the stack trace in a dialog that cannot be cancelled and
 * ending the app process only when the user taps its button. get() lazily builds the single
 * instance, which saves the default handler in place at that moment. The first throwable gets the
 * dialog, and any later one goes to that saved handler. exit() finds the app's PID by scanning
 * `ps` output for a line ending in the package name and sends it SIGTERM, or kills its own PID
 * directly if no line matches.
 */
package com.renvozo.appmarket.framework.util;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.renvozo.appmarket.MarketApp;
import com.renvozo.appmarket.framework.log.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.StringTokenizer;

public class GlobalExceptionHandler implements UncaughtExceptionHandler {

	private static final String TAG = GlobalExceptionHandler.class
			.getSimpleName();

	private static GlobalExceptionHandler instance;

	private static String[] EMAIL_TO_LIST = new String[] {
			"dev1@mail.example", "dev2@mail.example", "dev3@mail.example",
			"dev4@mail.example", "dev5@mail.example", "dev6@mail.example" };
	/**
	 * Set by the first throwable, so a second one, such as one thrown while the dialog is built,
	 * goes to defaultHandler instead of re-entering this path.
	 */
	private boolean caughtException = false;
	private String[] emailAddrs = new String[0];

	// 系统默认的UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;
	// 用来存储设备信息
	private String clientInfo;

	private GlobalExceptionHandler() {
		// Saves whatever default handler is in effect when get() first builds the instance;
		// uncaughtException passes repeat throwables to it.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static GlobalExceptionHandler get() {
		// The outer null test skips the lock once the instance exists; the inner test stops two
		// racing threads from each building one.
		if (instance == null) {
			synchronized (GlobalExceptionHandler.class) {
				if (instance == null) {
					instance = new GlobalExceptionHandler();
				}
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread t, Throwable e) {
		Log.e(TAG, "Caught ET Global Exception");
		e.printStackTrace();
		if (caughtException) {
			defaultHandler.uncaughtException(t, e);
			return;
		}
		caughtException = true;

		// Prints the full trace, including causes, into memory so the dialog can show it as text.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		String errorMsg = new String(baos.toByteArray());

		AlertDialog alert = new AlertDialog.Builder(MarketApp.getContext())
				.create();
		alert.setCancelable(false);
		// Swallows only the search key (returning true) and lets other keys through; with
		// setCancelable(false), this leaves the button as the way out.
		alert.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
		alert.setTitle("程序发生错误");
		// The trace sits inside both a vertical and a horizontal scroll view, so long traces and
		// long lines can be scrolled rather than cut off.
		ScrollView scroll = new ScrollView(MarketApp.getContext());
		HorizontalScrollView hscroll = new HorizontalScrollView(
				MarketApp.getContext());

		TextView msg = new TextView(MarketApp.getContext());
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		msg.setText(errorMsg);
		msg.setTextColor(Color.parseColor("#ffffff"));
		hscroll.addView(msg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		scroll.addView(hscroll, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT));
		alert.setView(scroll);
		// The process ends only when this button is tapped.
		alert.setButton("结束程序", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				exit();
			}
		});
		alert.show();

	}

	private void saveException(String subject, String body) {
		String state = Environment.getExternalStorageState();
		// The report is logged only while external storage is mounted; otherwise it is dropped
		// without notice.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			Logger.e(TAG, subject + "\n\t" + body);
		}
	}

	protected void exit() {
		Log.d(TAG, "Exit On Global Exception");

		String processName = MarketApp.getContext().getPackageName();

		try {
			String packageNamePid = "";
			Runtime r = Runtime.getRuntime();
			Process p = r.exec("ps");
			BufferedReader br = new BufferedReader(new InputStreamReader(
					p.getInputStream()));
			String inline;
			// Reads `ps` lines until one ends with the package name or the output runs out, so
			// inline holds the match or null.
			do {
				inline = br.readLine();
				if (inline == null)
					break;
			} while (!inline.endsWith(processName));

			br.close();
			// With no matching line, the process kills itself by its own PID instead.
			if (inline == null) {
				android.os.Process.killProcess(android.os.Process.myPid());
				return;
			}
			// Keeps the second whitespace-separated column, the PID in `ps` output; for "u0_a12
			// 4567 ... com.renvozo.appmarket" the tokens "u0_a12" and "4567" are read, leaving
			// packageNamePid "4567".
			StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
			int count = 0;
			while (processInfoTokenizer.hasMoreTokens()) {
				count++;
				packageNamePid = processInfoTokenizer.nextToken();
				if (count == 2) {
					break;
				}
			}

			// Sends signal 15 (SIGTERM) to the PID found above through a shell command.
			r.exec("kill -15 " + packageNamePid);

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 去除状态栏所有消息
	 */
	@SuppressWarnings("unused")
	private void clearAllNotification() {
		// Cancels every notification this app has posted.
		NotificationManager nm = (NotificationManager) MarketApp.getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancelAll();
	}

}
