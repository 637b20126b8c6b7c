/*
 * Formats and parses times with SimpleDateFormat in the default locale and time zone, building a
 * new formatter on every call.
 */
package com.evdanix.msj.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Formatter;
import java.util.Locale;

public class DateUtils {
	public static String formatTime(long time) {
		boolean isToday = isSameDay(time, System.currentTimeMillis());
		// A time from today shows only hours, minutes and seconds. Any other day also gets month
		// and day, but never the year.
		String pattern = isToday ? "HH:mm:ss" : "MM.dd HH:mm:ss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(new Date(time));
	}

	public static boolean isSameDay(long time1, long time2) {
		// Two times count as the same day when their year.month.day text matches in the default
		// time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(time1)).equals(sdf.format(new Date(time2)));
	}

	public static String formatDate(long timeStamp, String pattern) {
		Date d = new Date(timeStamp);
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		return sdf.format(d);
	}

	public static Date parseDate(String dateString, String pattern) {
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		Date date = null;
		try {
			date = sdf.parse(dateString);
		} catch (ParseException e) {
			// Text that cannot be parsed is printed and gives null, which parseTimeMillis turns
			// into 0.
			e.printStackTrace();
		}
		return date;
	}

	public static long parseTimeMillis(String dateString, String pattern) {
		Date date = parseDate(dateString, pattern);
		return date == null ? 0 : date.getTime();
	}

	/*** 获取当前时间的文件名称 */
	public static String nowFileStamp() {
		long currentTimeMillis = System.currentTimeMillis();
		// The year-first digits sort as text in time order, which makes the stamp usable as a file
		// name.
		String pattern = "yyyyMMdd_HHmmss";
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		String stamp = sdf.format(new Date(currentTimeMillis));
		return stamp;
	}

	public static String formatDuration(int duration) {
		// Seconds are split into hours, minutes and seconds. For example 3725 gives 1, 2 and 5,
		// shown as 1:02:05. Under an hour the hour part is dropped, so 125 gives 02:05.
		int remainingSeconds = duration % 60;
		int minutes = (duration / 60) % 60;
		int hours = duration / 3600;

		StringBuilder sFormatBuilder = new StringBuilder();
		Formatter sFormatter = new Formatter(sFormatBuilder, Locale.getDefault());
		return hours > 0 ? sFormatter.format("%d:%02d:%02d", hours, minutes, remainingSeconds).toString() : sFormatter.format("%02d:%02d", minutes, remainingSeconds).toString();
	}
}
