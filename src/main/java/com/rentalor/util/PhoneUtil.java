/*
 * Opens the system dialer with a number filled in, which the user still has to confirm; a null
 * number gives an empty "tel:" URI.
 */
package com.rentalor.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtil {

	/**
	 * 打开拨号界面并填入号码
	 */
	public static void call(Activity activity, String phone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + TextUtil.filterNull(phone).trim()));
		activity.startActivity(intent);
	}
}
