// Stand-in for the Umeng analytics SDK (the served 6.x lacks setChannel): keeps the channel.
package com.umeng.analytics;

public class AnalyticsConfig {

	private static String sChannel;

	public static void setChannel(String channel) {
		sChannel = channel;
	}
}
