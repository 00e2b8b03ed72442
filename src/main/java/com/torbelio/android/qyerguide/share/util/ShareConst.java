/*
 * Builds share links and titles for guides, topics and the app. On hosts containing "torbelio" it
 * appends campaign, category or tracking query parameters, and it strips tracking parameters from
 * any link. Every method is static and returns a new string made from fixed prefixes and suffixes.
 * groupShareLink and groupShareSafeLink differ only in the category value they add.
 */
package com.torbelio.android.qyerguide.share.util;

import android.net.Uri;

import com.rentalor.util.AppInfoUtil;
import com.rentalor.util.DeviceUtil;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.QaApplication;

public class ShareConst {

	private static final String SHARE_APP_BASE_URL_SUFFIX = "?campaign=guideapp&category=sharelink";
	private static final String SHARE_GUIDE_BASE_URL_SUFFIX = "?campaign=guideapp&category=guidebook";
	private static final String SHARE_APP_BASE_URL = "http://guide.travelguide.example/app/";
	private static final String SHARE_APP_URL = SHARE_APP_BASE_URL_SUFFIX;
	private static final String SHARE_JINNANG_BASE_URL = "http://m.travelguide.example/guide/";
	private static final String SHARE_TOPIC_BASE_URL_SUFFIX = "?campaign=guideapp&category=topic";
	private static final String SHARE_TOPIC_BASE_URL = "http://m.travelguide.example/guide/topic/";
	
	/** 微信好友 */
	public static final String TO_WEIXIN = "_weixin_android";
	/** 微信朋友圈 */
	public static final String TO_WEIXINFRIEND = "_pyq_android";
	/** 新浪微博 */
	public static final String TO_WEIBO = "_weibo_android";
	/** 短信 */
	public static final String TO_MESSAGE = "_message_android";

	/**
	 * SHARE_APP_URL holds the same text as the sharelink suffix, so the result is the app base URL
	 * followed by ?campaign=guideapp&category=sharelink.
	 */
	public static String getShareAPPUrl(){
		return SHARE_APP_BASE_URL+SHARE_APP_URL;
	}

	/**
	 * A non-empty link yields only its query from the last "?" onward, so "a/b?x=1" gives "?x=1",
	 * and a link without "?" gives ""; an empty link falls back to the app share URL.
	 */
	public static String getShareJinnangUrlByEnName(String jinnangUrl){
		String shareGuideUrl = "";
		if(!TextUtil.isEmpty(jinnangUrl)){
			int index = jinnangUrl.lastIndexOf("?");
			if (index >= 0) {
				shareGuideUrl = jinnangUrl.substring(index);
			}

		} else {
			shareGuideUrl = getShareAPPUrl();
		}
		return shareGuideUrl;
	}

	/**
	 * Spaces become hyphens, so "New York" gives the guide base URL plus "New-York" plus the
	 * guidebook suffix; cnName must not be null.
	 */
	public static String getShareGuide(String cnName){
		String target = cnName.replaceAll(" ", "-");
		return SHARE_JINNANG_BASE_URL+target+SHARE_GUIDE_BASE_URL_SUFFIX;
	}

	/**
	 * Joins the two parts with " -  ", a dash followed by two spaces.
	 */
	public static String getShareTitle(String cnName, String secTitle){
		String title = cnName +" -  " + secTitle;
		return title;
	}

	public static String getShareTopic(String aid){
		return SHARE_TOPIC_BASE_URL+aid+SHARE_TOPIC_BASE_URL_SUFFIX;
	}
	
	public static String groupShareLink(String shareLink) {
		Uri uri = Uri.parse(shareLink);
		// Only a host containing "torbelio" at a position after its first character gets parameters.
		// Any other link is returned unchanged.
		if (uri != null && uri.getHost() != null && (uri.getHost().indexOf("torbelio") > 0)) {
			// indexOf scans the whole link, so a match anywhere counts as already present, even
			// outside the query.
			int campaign = shareLink.indexOf("campaign=guideapp");
			int category = shareLink.indexOf("category=sharelink");

			if (campaign < 0 || category < 0) {
				boolean append = false;

				boolean andIndex = false;
				// With no query yet, "?" is added and append is set, so the next parameter gets no
				// leading "&".
				if (TextUtil.isEmpty(uri.getQuery())) {
					shareLink += "?";
					append = true;
				}

				if (campaign < 0) {
					if (append) {

					} else {
						shareLink += "&";
					}
					shareLink += "campaign=guideapp";
					append = true;
					andIndex = true;
				}

				// andIndex records that campaign was just written, so category needs a "&" before
				// it. From a bare link the result ends "?campaign=guideapp&category=sharelink",
				// and from "?a=1" it ends "?a=1&campaign=guideapp&category=sharelink".
				if (category < 0) {

					if (append) {
						if (andIndex) {
							shareLink += "&";
						}
					} else {
						shareLink += "&";
					}
					shareLink += "category=sharelink";
				}
			}
		}
		return shareLink;
	}
	
	/**
	 * Same steps as groupShareLink, but the category value it checks for and appends is safety.
	 */
	public static String groupShareSafeLink(String shareLink) {
		Uri uri = Uri.parse(shareLink);
		if (uri != null && uri.getHost() != null && (uri.getHost().indexOf("torbelio") > 0)) {
			int campaign = shareLink.indexOf("campaign=guideapp");
			int category = shareLink.indexOf("category=safety");

			if (campaign < 0 || category < 0) {
				boolean append = false;

				boolean andIndex = false;
				if (TextUtil.isEmpty(uri.getQuery())) {
					shareLink += "?";
					append = true;
				}

				if (campaign < 0) {
					if (append) {

					} else {
						shareLink += "&";
					}
					shareLink += "campaign=guideapp";
					append = true;
					andIndex = true;
				}

				if (category < 0) {

					if (append) {
						if (andIndex) {
							shareLink += "&";
						}
					} else {
						shareLink += "&";
					}
					shareLink += "category=safety";
				}
			}
		}
		return shareLink;
	}
	
	public static String groupRa4Link(String shareLink) {
		Uri uri = Uri.parse(shareLink);
		if (uri != null && uri.getHost() != null && (uri.getHost().indexOf("torbelio") > 0)) {
			int client_id = shareLink.indexOf("client_id=");
			int track_deviceid = shareLink.indexOf("track_deviceid=");
			int track_user_id = shareLink.indexOf("track_user_id=");
			int track_app_version = shareLink.indexOf("track_app_version=");

			// Only missing parameters are added, in the order client_id, track_deviceid,
			// track_app_version, track_user_id, so a bare link gains all four after one "?".
			if (client_id < 0 || track_deviceid < 0 || track_user_id < 0 || track_app_version < 0) {
				boolean append = false;

				if (TextUtil.isEmpty(uri.getQuery())) {
					shareLink += "?";
					append = true;
				}

				if (client_id < 0) {
					if (append) {

					} else {
						shareLink += "&";
					}
					shareLink += "client_id=YOUR_CLIENT_ID";
					append = true;
				}

				if (track_deviceid < 0) {

					// Once append is true a "&" is always written; otherwise one is written unless
					// the link already ends with "?".
					if (append || !shareLink.endsWith("?")) {
						shareLink += "&";
					}
					shareLink += "track_deviceid=" + DeviceUtil.getIMEI();
				}

				if (track_app_version < 0) {
					if (append || !shareLink.endsWith("?")) {
						shareLink += "&";
					}
					shareLink += "track_app_version=" + AppInfoUtil.getVersionName();
				}

				if (track_user_id < 0) {
					if (append || !shareLink.endsWith("?")) {
						shareLink += "&";
					}
					// A logged-out user is tracked as "0".
					shareLink += "track_user_id=" + (QaApplication.getUserManager().isLogin() ? QaApplication.getUserManager().getUserId() : "0");
				}
			}
		}
		return shareLink;
	}

	/**
	 * 去除source、client_id及track相关参数
	 */
	public static String removeParams(String shareLink) {
		shareLink = remove(shareLink, "source");
		shareLink = remove(shareLink, "client_id");
		shareLink = remove(shareLink, "track_app_version");
		shareLink = remove(shareLink, "track_user_id");
		shareLink = remove(shareLink, "track_deviceid");
		return shareLink;
	}

	/**
	 * Strips the first "?param=value" and the first "&param=value" from the link.
	 */
	private static String remove(String shareLink, String param) {
		if (!TextUtil.isEmpty(shareLink)) {
			String wParam = "?" + param + "=";
			String bParam = "&" + param + "=";

			int shareLength = shareLink.length();

			int wIndex = shareLink.indexOf(wParam);
			int bIndex = shareLink.indexOf(bParam);
			// For "p?source=ab&x=1", wIndex is 1 and the cut spans "?source=ab&", which is
			// replaced with "?" to give "p?x=1". With no later "&", everything from the "?" onward
			// is dropped, and a match at index 0 is left alone.
			if (wIndex > 0) {//以？开头的参数
				String substring = shareLink.substring(wIndex + wParam.length());
				int sIndex = substring.indexOf("&");
				if (sIndex >= 0) {
					substring = shareLink.substring(wIndex, wIndex + sIndex + wParam.length() + 1); //多加一位，把&去掉
					shareLink = shareLink.replace(substring, "?");
				} else {
					substring = shareLink.substring(wIndex);
					shareLink = shareLink.replace(substring, "");
				}
			}
			if (bIndex > 0) {//以&开头的参数
				//判断是否是最后一个
				if ((bIndex + bParam.length() + 3) == shareLength) {
					shareLink = shareLink.replace(bParam + shareLink.substring(shareLink.length() - 3), "");
				} else {
					String substring = shareLink.substring(bIndex + bParam.length());
					//判断后面是否还有参数
					int andIndex = substring.indexOf("&");
					if (andIndex >= 0) {
						// The cut stops before the next "&" so that it stays as the separator, and
						// "p?a=1&source=xy&b=2" becomes "p?a=1&b=2".
						substring = shareLink.substring(bIndex, bIndex + andIndex + bParam.length());
						shareLink = shareLink.replace(substring, "");
					} else {
						substring = shareLink.substring(bIndex);
						shareLink = shareLink.replace(substring, "");
					}
				}
			}

		}
		return shareLink;
	}

}
