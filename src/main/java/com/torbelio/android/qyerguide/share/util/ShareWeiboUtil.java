/*
 * Static entry point for Sina Weibo sharing that forwards the message and image URL to
 * WbShareActivity.share with null as its third argument.
 */
package com.torbelio.android.qyerguide.share.util;

import android.app.Activity;

import com.torbelio.android.qyerguide.share.activity.WbShareActivity;

public class ShareWeiboUtil {

	private ShareWeiboUtil() {
	}

	/**
	 * share 新浪微博
	 */
	public static void shareSina(Activity activity, String msg, String imgUrl) {
		WbShareActivity.share(activity, msg, null, imgUrl);
	}
}
