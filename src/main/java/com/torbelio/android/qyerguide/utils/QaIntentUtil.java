/*
 * Gets an id from an incoming Intent. A VIEW action uses the last path segment of its data Uri.
 * Any other action reads a string extra named by the caller. Every path, including a caught
 * exception, ends in TextUtil.filterNull.
 */
package com.torbelio.android.qyerguide.utils;

import android.content.Intent;
import android.net.Uri;

import com.rentalor.util.LogMgr;
import com.rentalor.util.TextUtil;
import com.torbelio.android.qyerguide.intent.QaIntent;

public class QaIntentUtil implements QaIntent {

	/**
	 * ACTION_VIEW时，取Uri的最后一段路径<br>
	 * 其他情况时，从Intent中获取<br>
	 * 
	 * @param intent
	 * @param defExtraPoiIdKeyName
	 *            Intent.getStringExtra
	 * @return
	 */
	public static String getIdFromAppSearchIntent(Intent intent, String defExtraPoiIdKeyName) {
		String poiIdFromAppIndex = null;
		try {
			if (Intent.ACTION_VIEW.equals(intent.getAction())) {
				Uri appDataDeepLink = intent.getData();
				if (null != appDataDeepLink) {
					// For example, a data Uri with path /poi/123 yields "123". With no data the id
					// stays null.
					poiIdFromAppIndex = appDataDeepLink.getLastPathSegment();
				}
			} else {
				poiIdFromAppIndex = intent.getStringExtra(defExtraPoiIdKeyName);
			}
		} catch (Exception e) {
			// Any exception leaves the id at its last value, usually null. The stack trace is
			// printed only in debug builds.
			if (LogMgr.isDebug()) {
				e.printStackTrace();
			}
		}
		return TextUtil.filterNull(poiIdFromAppIndex);
	}
}
