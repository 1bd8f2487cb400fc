// Stand-in for the Umeng analytics SDK's com.umeng.analytics.MobclickAgent: the analytics calls the
// app makes, kept as local settings; nothing is recorded or sent. Not final, with a public
// constructor, because the app subclasses it.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
	private static volatile boolean sDebugMode;
	private static volatile boolean sActivityDurationTrack = true;
	private static volatile long sSessionContinueMillis = 30000;

	public MobclickAgent() {
	}

	public static void setDebugMode(boolean debug) {
		sDebugMode = debug;
	}

	public static void openActivityDurationTrack(boolean open) {
		sActivityDurationTrack = open;
	}

	public static void setSessionContinueMillis(long millis) {
		sSessionContinueMillis = millis;
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
	}

	public static void onKillProcess(Context context) {
	}
}
