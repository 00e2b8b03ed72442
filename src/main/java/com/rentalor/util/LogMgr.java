/*
 * Gates every log call on the application's debuggable flag, so release builds print nothing. Each
 * one-argument overload forwards to its two-argument form with the fixed tag; each two-argument
 * form checks isDebug first and passes the message through String.valueOf, so a null message
 * prints as "null".
 */
package com.rentalor.util;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.rentalor.context.ExApplication;

/**
 * 日志输出，只在可调试(debuggable)的包中打印
 */
public class LogMgr {

	private static final String TAG = "LogMgr";

	public static boolean isDebug() {
		// Without an application context there is no flag to read, so logging stays off instead of
		// throwing.
		if (ExApplication.getContext() == null) {
			return false;
		}
		return (ExApplication.getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}

	public static void v(String tag, String msg) {
		if (isDebug())
			Log.v(tag, String.valueOf(msg));
	}

	public static void d(String msg) {
		d(TAG, msg);
	}

	public static void d(String tag, String msg) {
		if (isDebug())
			Log.d(tag, String.valueOf(msg));
	}

	public static void i(String msg) {
		i(TAG, msg);
	}

	public static void i(String tag, String msg) {
		if (isDebug())
			Log.i(tag, String.valueOf(msg));
	}

	public static void w(String msg) {
		w(TAG, msg);
	}

	public static void w(String tag, String msg) {
		if (isDebug())
			Log.w(tag, String.valueOf(msg));
	}

	public static void e(String msg) {
		e(TAG, msg);
	}

	public static void e(String tag, String msg) {
		if (isDebug())
			Log.e(tag, String.valueOf(msg));
	}
}
