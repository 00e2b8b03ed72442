package com.torbelio.android.qyerguide.utils;

/**
 * 网页相关地址
 */
public class QaUrlUtil {

	/**
	 * WebView 登录 cookie 的地址，time 与 BaseHtpUtil.getCookieParams 的签名时间一致（秒）
	 */
	public static String getWebViewCookieUrl(long cookieTime) {
		return "https://guideapi.travelguide.example/device/login?time=" + cookieTime;
	}
}
