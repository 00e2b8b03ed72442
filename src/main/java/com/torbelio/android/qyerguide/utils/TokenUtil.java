/*
 * Fetches a fresh app token in the background and stores it in the common preferences. A static
 * task reference lets at most one request run at a time.
 */
package com.torbelio.android.qyerguide.utils;

import com.rentalor.http.task.HttpTask;
import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.lib.httptask.QyerJsonListener;
import com.torbelio.android.qyerguide.QaApplication;
import com.torbelio.android.qyerguide.httptask.MainHtpUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * app token：请求新 token 并存到 CommonPrefs（BaseHtpUtil.getToken 从那里读）
 */
public class TokenUtil {

	/**
	 * Shared across calls and touched only from getToken, which checks whether it is still
	 * running.
	 */
	private static HttpTask sTokenTask;

	/**
	 * 后台重新获取 token，已有请求在跑时不重复请求
	 */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public static void getToken() {
		// A second call while a request is in flight returns at once without starting another
		// request.
		if (sTokenTask != null && sTokenTask.isRunning()) {
			return;
		}
		sTokenTask = new HttpTask(MainHtpUtil.getAccessToken(false));
		sTokenTask.setListener(new QyerJsonListener<String>(String.class) {

			@Override
			public void onTaskResult(String result) {
				try {
					handleResule(result);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onTaskFailed(int failedCode, String info) {
				if (LogMgr.isDebug())
					LogMgr.e(TokenUtil.class.getSimpleName(), "getToken failed: " + failedCode + " " + info);
			}
		});
		sTokenTask.execute();
	}

	/**
	 * 解析 {"token": "..."} 并保存；token 为空时不覆盖原值
	 *
	 * @throws JSONException 不是合法的 json 或没有 token 字段
	 */
	public static void handleResule(String dataJson) throws JSONException {
		// getString throws when the key is missing, and this surfaces as the declared
		// JSONException.
		String token = new JSONObject(dataJson).getString("token");
		if (!TextUtil.isEmpty(token)) {
			QaApplication.getCommonPrefs().saveAppToken(token);
		}
	}
}
