/*
 * Key names for SharedPreferences entries: previous user, sync-data confirmation, and map display
 * mode.
 */
package cn.altarex.igsm.util;

public interface SharedPreferenceKeys {

	/**
	 * 前用户
	 */
	public static final String PREF_PRE_USER = "cn.altarex.pref.PRE_USER";

	/**
	 * 是否确认同步数据
	 */
	public static final String PREF_CONFIRMED_SYNC_DATA = "cn.altarex.pref.CONFIRMED_SYNC_DATA";

	//地图显示模式
	String PREF_MAP_DISPLAY_MAP = "cn.altarex.pref.map.showMap";

}
