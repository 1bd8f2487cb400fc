// Stand-in for the Tencent Bugly SDK's com.tencent.bugly.crashreport.CrashReport. It keeps the
// settings and user id and logs caught exceptions locally; it sends nothing and installs no crash
// handler. testJavaCrash throws, as a crash test should.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.BuglyStrategy;

import java.util.Map;

public class CrashReport {
	private static final String TAG = "CrashReport";

	private static volatile UserStrategy sStrategy;
	private static volatile String sAppId;
	private static volatile String sUserId;

	private CrashReport() {
	}

	/**
	 * Told when a crash is handled; returns extra fields for the report, or null.
	 */
	public static class CrashHandleCallback {
		public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
			return null;
		}
	}

	public static class UserStrategy extends BuglyStrategy {
		private CrashHandleCallback mCallback;

		public UserStrategy(Context context) {
		}

		public void setCrashHandleCallback(CrashHandleCallback callback) {
			mCallback = callback;
		}

		public CrashHandleCallback getCrashHandleCallback() {
			return mCallback;
		}
	}

	public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
		sAppId = appId;
		sStrategy = strategy;
		Log.i(TAG, "crash reporting set up locally for " + appId + (strategy == null ? "" : " " + strategy.getAppVersion()));
	}

	public static void setUserId(String userId) {
		sUserId = userId;
	}

	/**
	 * Logs a caught exception; nothing leaves the device.
	 */
	public static void postCatchedException(Throwable t) {
		Log.w(TAG, "caught exception (user " + sUserId + ")", t);
	}

	public static void testJavaCrash() {
		throw new RuntimeException("crash test requested by the app");
	}
}
