package com.hq88.enterprise.utility;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateTools {

	/**
	 * Day label of a time given as "yyyy-MM-dd[ HH:mm:ss]" or as epoch milliseconds: "今天",
	 * "昨天", else "month/day" without leading zeros ("3/15"). Unreadable text comes back as given.
	 */
	public static String formatTimeString(Context context, String time) {
		if (StringUtils.isEmpty(time)) {
			return time;
		}
		Calendar day = Calendar.getInstance();
		try {
			String t = time.trim();
			if (t.matches("\\d{9,}")) {
				day.setTimeInMillis(Long.parseLong(t));
			} else {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
				f.setLenient(false);
				day.setTime(f.parse(t.length() > 10 ? t.substring(0, 10) : t));
			}
		} catch (ParseException e) {
			return time;
		}
		Calendar today = Calendar.getInstance();
		if (sameDay(day, today)) {
			return "今天";
		}
		today.add(Calendar.DAY_OF_MONTH, -1);
		if (sameDay(day, today)) {
			return "昨天";
		}
		return (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH);
	}

	private static boolean sameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
