/*
 * Formats millisecond timestamps and durations as text, using SimpleDateFormat patterns or plain
 * arithmetic; a new formatter is created on every call.
 */
package com.evdanix.msj.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils2 {
	
	public static String formatDate(long date) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
		return sdf.format(new Date(date));
	}
	
	public static String formatDateTime(long date) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
		return sdf.format(new Date(date));
	}
	
	public static String formatMinuteSecond(long date) {
		// The value is treated as a point in time in the default time zone, so only its minute and
		// second fields appear.
		final SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
		return sdf.format(new Date(date));
	}
	
	public static String formatFullDateTime(long date) {
		final SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return sdf.format(new Date(date));
	}
	
	public static String formatDuration(long duration){
		long h=0,d=0,m=0,s=0,ms=0;
		String mms;
		String mm;
		String ss;
		String sms;
		// Splits the duration into days, hours, minutes, seconds and milliseconds, but the
		// returned text holds only zero-padded minutes and seconds. Example: 3,725,000 ms gives
		// d=0, h=1, m=2, s=5 and returns "02:05".
		d = duration / (1000 * 60 * 60 * 24);
		h = (duration - d * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
		m = (duration - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60))
			/ (1000 * 60);
		s = (duration - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60) - m * (1000 * 60))
			/ 1000;
		ms = duration - d * (1000 * 60 * 60 * 24) - h * (1000 * 60 * 60)
			- m * (1000 * 60) - s * 1000;
		if (d < 10) {
			mms = "0" + d ;
		} else {
			mms = d + "";
		}
		if (h < 10) {
			mm = "0" + h ;
		} else {
			mm = h + "";
		}
		if (m < 10) {
			mm = "0" + m ;
		} else {
			mm = m + "";
		}
		if (s < 10) {
			ss = "0" + s ;
		} else {
			ss = s + "";
		}
		if (ms < 10) {
			sms = "0" + ms ;
		} else {
			sms = ms + "";
		}
		if (ms < 100) {
			sms = "0" + sms ;
		} else {
			sms = ms + "";
		}
		return mm + ":" + ss;
	}

	


}
