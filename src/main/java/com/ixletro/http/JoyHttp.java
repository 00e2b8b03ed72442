/*
 * Keeps a single process-wide Volley queue behind static synchronized methods. initialize builds
 * it once, getLauncher hands it out (null before initialize or after shutDown), and shutDown
 * cancels all requests, stops the queue and clears the field.
 */
package com.ixletro.http;

import android.content.Context;

import com.android.volley.VolleyLog;
import com.ixletro.http.volley.RetroRequestQueue;
import com.ixletro.http.volley.RetroVolley;

/**
 * 持有全局的Volley请求队列
 */
public class JoyHttp {

	private static RetroRequestQueue sQueue;

	/**
	 * 建立并启动请求队列，已建立时不再重复
	 * 
	 * @param debug
	 *            是否打印Volley日志
	 */
	public static synchronized void initialize(Context context, boolean debug) {
		// Applied on every call, even when the queue already exists, so a later call can switch
		// logging on or off.
		VolleyLog.DEBUG = debug;
		if (sQueue == null) {
			// The application context is passed so the queue keeps no reference to the caller's
			// activity.
			sQueue = RetroVolley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static synchronized RetroRequestQueue getLauncher() {
		return sQueue;
	}

	/**
	 * 取消所有请求并停止队列
	 */
	public static synchronized void shutDown() {
		if (sQueue != null) {
			sQueue.cancelAll(new com.android.volley.RequestQueue.RequestFilter() {
				@Override
				public boolean apply(com.android.volley.Request<?> request) {
					// Accepts every request, so cancelAll drops all of them.
					return true;
				}
			});
			sQueue.stop();
			// Clearing the field lets a later initialize build a fresh queue.
			sQueue = null;
		}
	}
}
