/*
 * Builds the parameters for three POST requests: the app token, the home recommendation feed and
 * guide recommendations. Each starts from getBasePostParams, adds its fields with keys nested
 * under one group name, and passes the result through groupEncode with that endpoint's group
 * suffix.
 */
package com.torbelio.android.qyerguide.httptask;

import com.rentalor.http.params.HttpTaskParams;

/**
 * 启动 token、首页推荐、攻略推荐
 */
public class MainHtpUtil extends BaseHtpUtil {

	/**
	 * 获取 app token，返回 {"token": "..."}
	 *
	 * @param isNewApp 全新安装
	 */
	public static HttpTaskParams getAccessToken(boolean isNewApp) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/app-token:token");
		// DEVICE_IMEI, APP_VERSION_NAME and APP_CHANNEL_NAME are constants named the same as those
		// in HttpApi.
		htp.addParam("token[device_id]", DEVICE_IMEI);
		htp.addParam("token[app_version]", APP_VERSION_NAME);
		htp.addParam("token[channel]", APP_CHANNEL_NAME);
		// Sent as "1" or "0" rather than a boolean literal.
		htp.addParam("token[new_install]", isNewApp ? "1" : "0");
		return groupEncode(htp, "app-token:token");
	}

	/**
	 * 首页推荐流，limit 在前，页码（从 1 起，列表框架的页码）在后
	 */
	public static HttpTaskParams getRecommendFeedData(int limit, int page) {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/home-feed:feed");
		htp.addParam("feed[limit]", String.valueOf(limit));
		// Turns the 1-based page into an item offset, for example limit 10 and page 3 give offset
		// 20, and page 1 gives offset 0.
		htp.addParam("feed[offset]", String.valueOf((page - 1) * limit));
		htp.addParam("feed[cover_size]", "w670h446");
		// The group passed here matches the text after the host in the URL above; the other two
		// methods keep that same pairing.
		return groupEncode(htp, "home-feed:feed");
	}

	/**
	 * 推荐攻略和攻略分类
	 */
	public static HttpTaskParams getGuideRecommendData() {
		HttpTaskParams htp = getBasePostParams("https://guideapi.travelguide.example/guide-recommend:guideinfo");
		htp.addParam("guideinfo[cover_size]", "w670h446");
		return groupEncode(htp, "guide-recommend:guideinfo");
	}
}
