/*
 * Sends a broadcast carrying a fixed custom action string, with no extras, to any receiver
 * registered for it.
 */
package com.rentalor.util;

import android.content.Context;
import android.content.Intent;

import com.rentalor.intent.ExIntent;

public class IntentUtil implements ExIntent {
	public static void sendHomeKeyBackAppBroadcast(Context context) {
		Intent intent = new Intent("android.ex.intent.action.home.key.back");
		context.sendBroadcast(intent);
	}
}
