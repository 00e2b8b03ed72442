/*
 * Reads the channel name once from the UMENG_CHANNEL manifest entry and caches it in a static
 * field for later calls.
 */
package com.torbelio.android.qyerguide.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.rentalor.util.TextUtil;

/**
 * 渠道号：读 manifest 里的 UMENG_CHANNEL，没有配置时为 official
 */
public class ChannelUtils {

	private static final String DEFAULT_CHANNEL = "official";
	private static String sChannel;

	public static String getChannel(Context context) {
		// The cache check means only the first call's context is used; later calls return the
		// stored value without reading the manifest.
		if (sChannel == null) {
			String channel = null;
			try {
				ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
						PackageManager.GET_META_DATA);
				if (info.metaData != null) {
					// Bundle.getString returns null when the entry holds a non-string value, which
					// then falls through to the default.
					channel = info.metaData.getString("UMENG_CHANNEL");
				}
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			// A missing package, absent metadata or an empty value all end here as "official", and
			// the result is cached either way.
			sChannel = TextUtil.isEmpty(channel) ? DEFAULT_CHANNEL : channel;
		}
		return sChannel;
	}
}
