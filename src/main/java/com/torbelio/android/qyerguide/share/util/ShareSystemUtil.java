/*
 * Shares plain text through the platform's ACTION_SEND chooser.
 */
package com.torbelio.android.qyerguide.share.util;

import android.app.Activity;
import android.content.Intent;

/**
 * 系统分享
 */
public class ShareSystemUtil {

	/**
	 * 用系统的选择框分享一段文字
	 *
	 * @param title 选择框标题
	 */
	public static void showSystemShare(Activity activity, String content, String title) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, content);
		// Wrapping in createChooser makes the system show the list with the given title every
		// time, instead of reusing a default app.
		activity.startActivity(Intent.createChooser(intent, title));
	}
}
