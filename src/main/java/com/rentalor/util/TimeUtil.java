/*
 * Time helpers on epoch milliseconds: formatting durations and dates, a relative label for recent
 * days, and two threshold checks that compare a stored timestamp with fixed intervals built from
 * the MINUTE, HOUR and DAY constants.
 */
package com.rentalor.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/** 再次提示的间隔 */
	private static final long SHOW_INTERVAL = 7 * DAY;
	/** 缓存有效期 */
	private static final long CACHE_INTERVAL = DAY;

	public static long getCurrentTimeInLong() {
		return System.currentTimeMillis();
	}

	/**
	 * 时长(毫秒)转为 时:分:秒，如 3723000 为 "01:02:03"
	 */
	public static String getDetailTime(long millis) {
		long seconds = millis / 1000;
		// Hours are not wrapped at 24, so 90000000 ms gives "25:00:00"; negative input yields
		// negative fields.
		return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
	}

	/**
	 * 时间戳(毫秒)转为 yyyy-MM-dd
	 */
	public static String getSimpleTime(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
	}

	/**
	 * 时间戳(毫秒)转为相对当前的描述：今天、昨天、n天前，超过30天为 yyyy-MM-dd
	 */
	public static String getSimpleTypeText(long millis) {
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		// start is local midnight today, so anything from 00:00 on, future times included, counts
		// as today.
		long start = today.getTimeInMillis();
		if (millis >= start) {
			return "今天";
		}
		// Days are counted back from midnight and rounded up: 1 ms before midnight gives 0 + 1 = 1
		// (yesterday); 25 hours before gives 1 + 1 = 2.
		long days = (start - millis) / DAY + 1;
		if (days == 1) {
			return "昨天";
		} else if (days <= 30) {
			return days + "天前";
		}
		return getSimpleTime(millis);
	}

	/**
	 * 距上次时间超过提示间隔(7天)时为true
	 */
	public static boolean isShow(long now, long lastTime) {
		// Both checks are strict: a difference of exactly 7 days here, or exactly 1 day below, is
		// still false.
		return now - lastTime > SHOW_INTERVAL;
	}

	/**
	 * 距上次缓存时间超过有效期(1天)时为true，需要刷新
	 */
	public static boolean isShowCache(long now, long cacheTime) {
		return now - cacheTime > CACHE_INTERVAL;
	}
}
