// Stand-in for the Umeng analytics SDK's com.umeng.analytics.AnalyticsConfig: holds the app key.
// Nothing is sent anywhere.
package com.umeng.analytics;

public class AnalyticsConfig {
	private static volatile String sAppKey;

	public static void setAppkey(String appKey) {
		sAppKey = appKey;
	}
}
