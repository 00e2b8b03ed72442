/*
 * Formats a millisecond timestamp relative to now, checking the ranges from the shortest to the
 * longest. It uses the device's default time zone for the day and year boundaries.
 */
package com.torbelio.android.qyerguide.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class QaTimeUtil {

	private static final long MINUTE = 60 * 1000;
	private static final long HOUR = 60 * MINUTE;

	/**
	 * 评论等的时间：一分钟内“刚刚”，一小时内“n分钟前”，当天“n小时前”，昨天“昨天”，
	 * 今年“MM-dd”，更早“yyyy-MM-dd”
	 *
	 * @param timeMillis 毫秒
	 */
	public static CharSequence getCommonTimeFormatText(long timeMillis) {
		long now = System.currentTimeMillis();
		long diff = now - timeMillis;
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayStart = today.getTimeInMillis();

		// Both first checks need diff >= 0, so a future time skips them, and the today check
		// (timeMillis <= now) then fails too. Such a time falls through to a date.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		} else if (diff >= 0 && diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (timeMillis >= todayStart && timeMillis <= now) {
			// Whole hours, rounded down, for example 3 h 50 min shows "3小时前".
			return diff / HOUR + "小时前";
		} else if (timeMillis >= todayStart - 24 * HOUR && timeMillis < todayStart) {
			return "昨天";
		}
		Calendar time = Calendar.getInstance();
		time.setTimeInMillis(timeMillis);
		// Only the year is compared, so a time in this year that matched none of the earlier cases
		// shows as MM-dd.
		String pattern = time.get(Calendar.YEAR) == today.get(Calendar.YEAR) ? "MM-dd" : "yyyy-MM-dd";
		// A new formatter on each call, because SimpleDateFormat is not thread-safe when shared.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(timeMillis));
	}
}
