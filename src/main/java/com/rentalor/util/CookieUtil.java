package com.rentalor.util;

import android.webkit.CookieManager;

import com.rentalor.http.task.HttpTask;

public class CookieUtil {

	/**
	 * 清除WebView及Http任务中保存的cookie
	 */
	public static void clearCookieInfo() {
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookies(null);
		cookieManager.flush();
		HttpTask.getmHttpTaskClient().clearCookies();
	}
}
