/*
 * Reacts to login-related failure codes by clearing the local user, the login state and the web
 * cookies. For a missing, expired or invalid session it also opens the login screen.
 */
package com.torbelio.android.qyerguide.utils;

import android.app.Activity;

import com.rentalor.util.CookieUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.activity.setting.LoginActivity;
import com.torbelio.android.qyerguide.manager.user.UserManager;

/**
 * 用户被封禁或登录失效时的处理
 */
public class UserForbinUtil {

	/**
	 * 用户被封禁：清掉本地登录信息和网页 cookie
	 */
	public static void handleUserForbin() {
		UserManager userManager = QaApplication.getUserManager();
		// Skipped when nobody is logged in, so repeated calls after the first do nothing.
		if (userManager.isLogin()) {
			userManager.clearUser();
			userManager.updateUserLoginState(false);
			CookieUtil.clearCookieInfo();
		}
	}

	/**
	 * 登录相关的失败码：token 失效、登录失效时退出本地登录并打开登录页，封禁时只退出登录
	 */
	public static void handleUserForFailLogin(int failedCode, Activity activity) {
		// Codes not listed fall to default and leave the session untouched.
		switch (failedCode) {
			case QyerJsonListener.ERROR_USER_TOKEN_NOT_FIND:
			case QyerJsonListener.ERROR_USER_TOKEN_EXPIRED:
			case QyerJsonListener.GUIDE_LOGIN_ERROR:
				handleUserForbin();
				LoginActivity.startActivity(activity);
				break;
			case QyerJsonListener.ERROR_USER_FORBID:
				handleUserForbin();
				break;
			default:
				break;
		}
	}
}
