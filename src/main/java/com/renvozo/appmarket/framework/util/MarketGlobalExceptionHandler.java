/*
 * Handles uncaught throwables by logging the stack trace, showing a short toast, appending the
 * trace and a device description to a dated text file on external storage, and killing the process
 * after a 1.5 second pause. get() lazily builds the single instance, whose constructor saves the
 * default handler then in place and gathers the device description once. The first throwable takes
 * this report path, and any later one is passed to the saved handler. uncaughtException ends the
 * process itself; exit() is a separate `ps`-based way to send SIGTERM to the app's PID.
 */
package com.renvozo.appmarket.framework.util;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.util.Log;

import com.renvozo.appmarket.MarketApp;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.lang.Thread.UncaughtExceptionHandler;
import java.util.StringTokenizer;

public class MarketGlobalExceptionHandler implements UncaughtExceptionHandler {

	private static final String TAG = MarketGlobalExceptionHandler.class.getSimpleName();

	private static MarketGlobalExceptionHandler instance;

	/**
	 * Set by the first throwable, so a throwable raised during reporting goes to defaultHandler
	 * instead of re-entering this path.
	 */
	private boolean caughtException = false;

	// 系统默认UncaughtException处理类
	private UncaughtExceptionHandler defaultHandler;
	// 用来存储设备信息
	private String clientInfo;

	private MarketGlobalExceptionHandler() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Device details are gathered once here, so the crash path only has to concatenate a
		// prepared string.
		clientInfo = collectClientInfo();
	}

	public static MarketGlobalExceptionHandler get() {
		// The outer null test avoids locking after creation; the inner test stops two racing
		// threads from each building an instance.
		if (instance == null) {
			synchronized (MarketGlobalExceptionHandler.class) {
				if (instance == null) {
					instance = new MarketGlobalExceptionHandler();
				}
			}
		}
		return instance;
	}

	@Override
	public void uncaughtException(Thread _t, Throwable e) {
		Log.e(TAG, "Caught ET Global Exception");
		e.printStackTrace();
		if (caughtException) {
			defaultHandler.uncaughtException(_t, e);
			return;
		}
		caughtException = true;

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		PrintStream ps = new PrintStream(baos);
		e.printStackTrace(ps);
		final String errorMsg = new String(baos.toByteArray());

		// A toast needs a thread with a running Looper, and the crashing thread cannot be relied
		// on, so a new thread prepares its own Looper; Looper.loop() keeps that thread alive until
		// the process is killed.
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				FileUtil.showToast(MarketApp.getContext(), "程序异常退出");
				Looper.loop();
			}
		}.start();

		// Report body: the stack trace, a blank line, then the device block from
		// collectClientInfo.
		String msg = errorMsg + "\n" + "\n" + clientInfo;
		try {
			// The subject carries the versionCode from PackageManager. If that lookup throws, the
			// save and the sleep are skipped, and the empty catch still lets the kill below run.
			// The 1500 ms sleep gives the toast time to show.
			String appinfo = "ET Crash Report (AppVersion: "
					+ MarketApp
							.getContext()
							.getPackageManager()
							.getPackageInfo(MarketApp.getContext().getPackageName(),
									0).versionCode + ")";
			saveException(appinfo, msg);
			Thread.sleep(1500);
		} catch (Exception e1) {
		}

		// Kills the process by its own PID, with System.exit(0) after it as a second way out.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);

	}

	/**
	 * Appends to CORPS_ERRLOG_PATH/<current date string>.txt, so reports with the same date string
	 * share one file. It writes only when external storage is mounted and returns if the directory
	 * is missing and mkdir, which creates only the last level, fails.
	 */
	private void saveException(String subject, String body) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(Constants.CORPS_ERRLOG_PATH);
			if (!file.exists()) {
				if (!file.mkdir()) {
					return;
				}
			}
			StringBuilder filename = new StringBuilder(Constants.CORPS_ERRLOG_PATH);
			filename.append("/");
			filename.append(DateUtil.getCurrentDateString());
			filename.append(".txt");
			file = new File(filename.toString());
			if (!file.exists()) {
				try {
					// A failure here is only printed; the FileOutputStream below still tries to
					// open the file.
					file.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			try {
				// Opened in append mode, and each report is framed by lines of slashes above and
				// below.
				FileOutputStream fos = new FileOutputStream(file, true);
				PrintWriter out = new PrintWriter(fos);
				out.println("/////////////////////////////////////////////////////////////////////////////");
				out.println(subject);
				out.println(body);
				out.println("/////////////////////////////////////////////////////////////////////////////");
				out.flush();
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Finds the first `ps` line ending in the package name, takes its second column as the PID
	 * (for example "4567" from "u0_a12 4567 ..."), and sends that PID SIGTERM.
	 */
	protected void exit() {
		Log.d(TAG, "Exit On Global Exception");

		String processName = MarketApp.getContext().getPackageName();

		try {
			String packageNamePid = "";
			Runtime r = Runtime.getRuntime();
			Process p = r.exec("ps");
			BufferedReader br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			String inline;
			do {
				inline = br.readLine();
				if (inline == null)
					break;
			} while (!inline.endsWith(processName));

			br.close();
			StringTokenizer processInfoTokenizer = new StringTokenizer(inline);
			int count = 0;
			while (processInfoTokenizer.hasMoreTokens()) {
				count++;
				packageNamePid = processInfoTokenizer.nextToken();
				if (count == 2) {
					break;
				}
			}

			r.exec("kill -15 " + packageNamePid);

		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * 收集设备参数信息
	 */
	private String collectClientInfo() {
		// Builds a block headed CLIENT-INFO with one "Label: value" line per Build field, each
		// ending in a newline, for example "Model: " followed by Build.MODEL.
		StringBuilder clientInfo = new StringBuilder();

		// 使用StringBuilder
		clientInfo.append("CLIENT-INFO");
		clientInfo.append("\n");
		clientInfo.append("Id: ");
		clientInfo.append(Build.ID);
		clientInfo.append("\n");
		clientInfo.append("Display: ");
		clientInfo.append(Build.DISPLAY);
		clientInfo.append("\n");
		clientInfo.append("Product: ");
		clientInfo.append(Build.PRODUCT);
		clientInfo.append("\n");
		clientInfo.append("Device: ");
		clientInfo.append(Build.DEVICE);
		clientInfo.append("\n");
		clientInfo.append("Board: ");
		clientInfo.append(Build.BOARD);
		clientInfo.append("\n");
		clientInfo.append("CpuAbility: ");
		clientInfo.append(Build.CPU_ABI);
		clientInfo.append("\n");
		clientInfo.append("Manufacturer: ");
		clientInfo.append(Build.MANUFACTURER);
		clientInfo.append("\n");
		clientInfo.append("Brand: ");
		clientInfo.append(Build.BRAND);
		clientInfo.append("\n");
		clientInfo.append("Model: ");
		clientInfo.append(Build.MODEL);
		clientInfo.append("\n");
		clientInfo.append("Type: ");
		clientInfo.append(Build.TYPE);
		clientInfo.append("\n");
		clientInfo.append("Tags: ");
		clientInfo.append(Build.TAGS);
		clientInfo.append("\n");
		clientInfo.append("FingerPrint: ");
		clientInfo.append(Build.FINGERPRINT);
		clientInfo.append("\n");
		clientInfo.append("Version.Incremental: ");
		clientInfo.append(Build.VERSION.INCREMENTAL);
		clientInfo.append("\n");
		clientInfo.append("Version.Release: ");
		clientInfo.append(Build.VERSION.RELEASE);
		clientInfo.append("\n");
		clientInfo.append("SDK: ");
		clientInfo.append(Build.VERSION.SDK);
		clientInfo.append("\n");
		clientInfo.append("SDKInt: ");
		clientInfo.append(Build.VERSION.SDK_INT);
		clientInfo.append("\n");
		clientInfo.append("Version.CodeName: ");
		clientInfo.append(Build.VERSION.CODENAME);
		clientInfo.append("\n");

		// toString copies the text out first, so emptying the builder afterwards leaves the
		// returned string intact.
		String result = clientInfo.toString();
		// 手动释放
		clientInfo.delete(0, clientInfo.length());
		return result;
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
