// Stand-in for the Tencent Bugly SDK's com.tencent.bugly.BuglyStrategy: the crash-report settings
// the app gives. Nothing is sent anywhere.
package com.tencent.bugly;

public class BuglyStrategy {
	private String mAppVersion;

	public BuglyStrategy setAppVersion(String appVersion) {
		mAppVersion = appVersion;
		return this;
	}

	public String getAppVersion() {
		return mAppVersion;
	}
}
