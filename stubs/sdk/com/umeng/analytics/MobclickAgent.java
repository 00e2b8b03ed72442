// Stand-in for the Umeng analytics SDK (the served 6.x lacks the 5.x calls the app makes): records nothing remotely.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

/**
 * Page and event statistics are only logged; the online config holds no parameters, so
 * {@link #getConfigParams} answers "" as a service with nothing configured would.
 */
public class MobclickAgent {

	private static boolean sDebug;

	public static void setDebugMode(boolean debug) {
		sDebug = debug;
	}

	public static void onResume(Context context) {
		log("onResume " + context);
	}

	public static void onPause(Context context) {
		log("onPause " + context);
	}

	public static void onEvent(Context context, String eventId) {
		log("onEvent " + eventId);
	}

	public static void onEvent(Context context, String eventId, String label) {
		log("onEvent " + eventId + " " + label);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> params) {
		log("onEvent " + eventId + " " + params);
	}

	public static void onEventValue(Context context, String eventId, Map<String, String> params, int value) {
		log("onEventValue " + eventId + " " + params + " " + value);
	}

	public static void reportError(Context context, String error) {
		log("reportError " + error);
	}

	public static void reportError(Context context, Throwable error) {
		log("reportError " + error);
	}

	public static void updateOnlineConfig(Context context) {
		log("updateOnlineConfig");
	}

	public static String getConfigParams(Context context, String key) {
		return "";
	}

	private static void log(String msg) {
		if (sDebug) {
			android.util.Log.d("MobclickAgent", msg);
		}
	}
}
