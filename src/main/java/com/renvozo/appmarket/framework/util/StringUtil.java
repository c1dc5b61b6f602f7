package com.renvozo.appmarket.framework.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.renvozo.appmarket.MarketApp;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness, full-width text, clipboard, manifest meta-data, SMS codes and
 * version comparison.
 */
public class StringUtil {

	/** True for null and for blank text. */
	public static boolean isNullOrEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** Half-width characters to full-width, so mixed Chinese and Latin text wraps evenly. */
	public static String ToDBC(String input) {
		if (input == null) {
			return null;
		}
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** Puts the text (a gift code) on the clipboard. */
	public static void copy(String content) {
		ClipboardManager cm = (ClipboardManager) MarketApp.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		cm.setPrimaryClip(ClipData.newPlainText(null, content == null ? "" : content.trim()));
	}

	/** A meta-data value of the application element of the manifest, or null. */
	public static String getAppMetaData(Context ctx, String key) {
		if (ctx == null || isNullOrEmpty(key)) {
			return null;
		}
		try {
			ApplicationInfo info = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA);
			if (info != null && info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** The first run of exactly codeLen digits in an SMS body, or "" when there is none. */
	public static String getVerificationCode(String smsBody, int codeLen) {
		if (isNullOrEmpty(smsBody)) {
			return "";
		}
		Matcher m = Pattern.compile("(?<![0-9])([0-9]{" + codeLen + "})(?![0-9])").matcher(smsBody);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * True when the local version is the same as or newer than the server's, compared number by
	 * number ("1.10" is newer than "1.9"); a missing server version counts as nothing newer.
	 */
	public static boolean isNewestVerson(String localVersion, String serverVersion) {
		if (isNullOrEmpty(serverVersion)) {
			return true;
		}
		if (isNullOrEmpty(localVersion)) {
			return false;
		}
		String[] local = localVersion.trim().split("[^0-9]+");
		String[] server = serverVersion.trim().split("[^0-9]+");
		int len = Math.max(local.length, server.length);
		for (int i = 0; i < len; i++) {
			long l = i < local.length ? toLong(local[i]) : 0;
			long s = i < server.length ? toLong(server[i]) : 0;
			if (l != s) {
				return l > s;
			}
		}
		return true;
	}

	private static long toLong(String part) {
		try {
			return part.length() == 0 ? 0 : Long.parseLong(part);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
