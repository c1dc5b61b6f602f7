package com.renvozo.appmarket.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats of the server's replies and of the dates the app shows and stores.
 */
public class DateUtil {

	/** Dates of the user's gifts (unix time in ms). */
	public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	/** The server's date-time strings (expected_time of 1047). */
	public static final SimpleDateFormat GENERAL_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

	/** Today as yyyy-MM-dd (sign-in day, per-day counters). */
	public static String getOnlyDateString() {
		// A new formatter is made for each call. The day is the one in the device's default time
		// zone.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** Today, the name of the day's crash report file. */
	public static String getCurrentDateString() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
	}

	/** A release date as shown in "预计...上线". */
	public static String getCurrentUpdateString(Date date) {
		return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(date);
	}

	/** The day of a server time (unix seconds, or a date-time string) as yyyyMMdd, for a push tag. */
	public static String getShowTimes(String time) {
		if (StringUtil.isNullOrEmpty(time)) {
			// Null or empty input gives "".
			return "";
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		try {
			// A numeric time is taken as seconds: "86400" becomes 86,400,000 ms.
			return day.format(new Date(Long.parseLong(time.trim()) * 1000L));
		} catch (NumberFormatException e) {
			try {
				// A non-numeric time is read by its leading yyyy-MM-dd; a trailing time of day is
				// ignored.
				return day.format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(time));
			} catch (Exception e1) {
				// Text that fits neither form is returned unchanged.
				return time;
			}
		}
	}
}
