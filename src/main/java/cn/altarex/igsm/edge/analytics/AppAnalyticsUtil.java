/*
 * Sets up Umeng's MobclickAgent analytics. openAnalytics applies the app key, debug flag, activity
 * tracking and session timing. saveAnalyticesData calls the inherited onKillProcess so that
 * collected data is stored before the process ends.
 */
package cn.altarex.igsm.edge.analytics;

import android.content.Context;

import cn.altarex.igsm.config.APPConfig;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class AppAnalyticsUtil extends MobclickAgent{

	public final static String ANALYTICES_APP_KEY = "YOUR_UMENG_APP_KEY";
		
	public static void openAnalytics(Context context){
		AnalyticsConfig.setAppkey(ANALYTICES_APP_KEY);
		MobclickAgent.setDebugMode(APPConfig.DEBUG_MODE);
		MobclickAgent.openActivityDurationTrack(true);
		// The value is 1000 ms. A return to the app within one second continues the same session.
		MobclickAgent.setSessionContinueMillis(APPConfig.ANALYTICS_SESSION_CONTINUE_MILLIS);
		MobclickAgent.updateOnlineConfig(context);
	}
	
	public static void saveAnalyticesData(Context context){
		onKillProcess(context);
	}
}
