/*
 * Caches device and application facts in static fields so any code can read them without a
 * Context. init gathers the telephony device ID, the package version name and code, the
 * application label and the PUBLISH_DATE meta-data value, and the static getters return what was
 * cached. Each getter returns null, or 0 for the version code, until init has run, so init must be
 * called first.
 */
package cn.altarex.igsm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.telephony.TelephonyManager;

/**
 * Application information management object
 * <br>
 * 应用信息管理器
 * <p>The class mainly manages the application-related information,
 *  <br>such as: device number and application version information the like.
 *  <br>该类主要管理应用的相关信息，如：设备编号和应用版本信息等
 */
public class APPInfo {

	private static String sDeviceId;
	private static String sVersionName;
	private static int sVersionCode;
	private static String sAppName;
	private static String sPublishDate;
	private static String sBugReportVersionName;


	/**
	 * Runs the three loaders in turn. A NameNotFoundException in either of the last two is printed
	 * and leaves that loader's fields unset instead of being thrown.
	 */
	public static void init(Context context){
		initDeviceInfo(context);
		initAppDataInfo(context);
		initMetaData(context);
	}

	private static void initDeviceInfo(Context context){
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		sDeviceId = tm.getDeviceId();
	}

	/**
	 * init APP basic data
	 * <br>初始化应用的数据
	 */
	public static void initAppDataInfo(Context c){
		try {
			PackageInfo packageInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			sVersionName = packageInfo.versionName;
			sVersionCode = packageInfo.versionCode;
			// The name is looked up through the application's labelRes resource ID rather than
			// read as a literal label.
			sAppName = c.getString(c.getApplicationContext().getApplicationInfo().labelRes);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private static final void initMetaData(Context context){
		ApplicationInfo ai;
		try {
			ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			sPublishDate = ai.metaData.getString("PUBLISH_DATE");
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * get the application version name
	 * <br>获取应用的版本名称
	 */
	public final static String getVersionName(){
		return sVersionName;
	}

	public final static String getPublishDate(){
		return sPublishDate;
	}

	/**
	 * Copies the version name on the first call and keeps it. If the version name is still null,
	 * the field stays null and the copy is tried again on the next call.
	 */
	public final static String getBugReportVersionName(){
		if(sBugReportVersionName == null){
			sBugReportVersionName = APPInfo.getVersionName();
		}
		return sBugReportVersionName;
	}

	public final static String getDeviceId(){
		return sDeviceId;
	}

	public final static String getAppName(){
		return sAppName;
	}

}
