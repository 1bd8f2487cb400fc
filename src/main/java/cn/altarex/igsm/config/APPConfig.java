/*
 * Constants shared across the app: folder names that other code joins into storage paths, time
 * limits in milliseconds, default names and counts for lines, points and stakes, feature flags,
 * and the keys used for saved preferences.
 */
package cn.altarex.igsm.config;

public class APPConfig {
	public final static String APP_LOCATION = "Sinognss/sm/";
	public final static String APP_SYSTEM = "system";
	public final static String APP_DATA_NAME = "data";
	public final static String APP_RAW_NAME = "raw";
	public final static String APP_PPK_NAME = "ppk";
	public final static String APP_EXPORT_NAME = "export";
	public final static String APP_LOG_NAME = "log";
	
	public final static String SETTING_FILE_NAME = "com.sinognss.config";
	
	/**
	 * 3 * 60 * 1000 = 180,000 ms, which is three minutes.
	 */
	public final static int BLUETOOTH_DISCOVERABLE_TIMEOUT = 3 * 60 * 1000;
	
	public final static String DEFAULT_LINE_NAME = "line";
	public final static String DEFAULT_POINT_NAME = "p0";
	
	public final static int DEFAULT_SEGMENTS = 1;
	
	public final static int CONNECT_DEVICE_PERSIST_TIME = 15 * 1000;
	
	public final static int CONNECT_SIMULATED_MODEL_PERSIST_TIME = 5 * 1000;
	
	public final static int PAGE_SIZE = 200;

	public final static boolean PLAY_VOICE = true;
	
	/**
	 * This is not final, so code can switch stake-track display at runtime; every reader sees the
	 * one shared value.
	 */
	public static boolean DISPLAY_STAKE_TRACK = false;
		
	public final static int STAKE_TRACK_POINT_TOTAL_COUNT = 10000;
	
	public final static int START_PAGE_PERSIST_TIME = 6 * 1000;
	
	/**
	 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day. It is computed in int and still fits below
	 * 2^31 before it is widened to long.
	 */
	public final static long APP_LATER_UPDATE_TIME = 24 * 60 * 60 * 1000;
	
	public static final boolean DEBUG_MODE = false;
	
	public static final long ANALYTICS_SESSION_CONTINUE_MILLIS = 1000L;
	
	public static final String ROAD_NAME = "Road";
	
	public static final double DEFAULT_STAKE_DISTANCE = 20;
	
	public static final int STATUS_BAR_ANTENNA_HEIGHT_LENGTH = 2;
	public static final int CONNECT_ACTIVITY_ANTENNA_HEIGHT_LENGTH = 3;
	
	
	/**
	 * This is an inner class, but its constants are static and can be read without an instance.
	 */
	public class PreferencesKeys{
		public final static String KEY_LAST_POINT_NAME = "cn.altarex.LAST_POINT_NAME";
		public final static String KEY_LAST_LINE_NAME = "cn.altarex.LAST_LINE_NAME";
		public final static String KEY_CURRENT_PPK_FILE_NAME = "cn.altarex.CURRENT_PPK_FILE_NAME";
	}

}
