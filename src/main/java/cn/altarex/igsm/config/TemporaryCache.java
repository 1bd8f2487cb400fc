/*
 * Holds the settings the app is currently using in one lazily created instance, and defines the
 * app's folder tree under external storage as static File constants. Other code stores the point,
 * line, antenna, task and survey settings through the setters. The convenience getters then read
 * single values from those settings and fall back to fixed defaults when a setting has not been
 * stored yet. The last point and line names are static, so every caller shares them without
 * needing the instance.
 */
package cn.altarex.igsm.config;

import android.os.Environment;

import cn.altarex.road.entitiy.RoadStakeSetting;

import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.View_taskManageTO;

import java.io.File;

public class TemporaryCache {
	private static TemporaryCache instance;

	/**
	 * These paths are resolved once, when the class loads, and nothing here creates the folders.
	 * For example, LOG_DATA_PATH is the storage root, then APP_LOCATION, then "system", then
	 * "log".
	 */
	private static final File SDCARD = Environment.getExternalStorageDirectory();
	public final static File APP_LOCATON = new File(SDCARD, APPConfig.APP_LOCATION);
	public final static File APP_SYSTEM = new File(APP_LOCATON, APPConfig.APP_SYSTEM);
	public final static File APP_IGSM_LOCATION = new File(APP_SYSTEM, "webapps");
	public final static File APP_DATA_LOCATION = new File(APP_LOCATON, APPConfig.APP_DATA_NAME);
	public final static File PPK_DATA_PATH = new File(APP_DATA_LOCATION, APPConfig.APP_PPK_NAME);
	public final static File RAW_DATA_PATH = new File(APP_DATA_LOCATION, APPConfig.APP_RAW_NAME);
	public final static File EXPORT_DATA_PATH = new File(APP_DATA_LOCATION, APPConfig.APP_EXPORT_NAME);
	public final static File LOG_DATA_PATH = new File(APP_SYSTEM, APPConfig.APP_LOG_NAME);
	public final static File ROAD_PATH = new File(APP_DATA_LOCATION, APPConfig.ROAD_NAME);
	
	/**
	 * These are kept in memory only; nothing in this class saves them.
	 */
	private static String sLast_point_name = null;
	private static String sLast_line_name = null;
	
	private Point_stake_settingTO mPointStakeSetting;
	private Line_stake_settingTO mLineStakeSetting;
	private AirwireSettingTO mAntennaSetting;
	private View_taskManageTO mCurrentTask;
	private SurveySettingTO mSurveySetting;
	private RoadStakeSetting roadStakeSetting;
	
	private TemporaryCache(){
		super();
	}
	
	/**
	 * The instance is created on the first call, and later calls return that same object.
	 */
	public static TemporaryCache getInstance(){
		if(instance == null){
			instance = new TemporaryCache();
		}
		return instance;
	}
	
	/**
	 * If no survey setting has been stored, the NullPointerException is caught and printed, and 1
	 * is returned.
	 */
	public int getSurveyCounttime() {
		int counttime = 1;
		try {
			counttime = mSurveySetting.getCounttime();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return counttime;
	}
	
	public int getPPKSurveyCounttime(){
		int counttime = 1;
		try {
			counttime = mSurveySetting.getPpk_counttime();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return counttime;
	}
	
	/**
	 * This reads through getSurveySetting(), which returns the same field as mSurveySetting; the
	 * default here is 180.
	 */
	public int getPPKInitTime(){
		int initTime = 180;
		try {
			initTime = getSurveySetting().getInit_time();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return initTime;
	}
	
	public void setPointStakeSetting(Point_stake_settingTO pointStakeSetting) {
		this.mPointStakeSetting = pointStakeSetting;
	}
	
	public Point_stake_settingTO getPointStakeSetting() {
		return mPointStakeSetting;
	}

	public Line_stake_settingTO getLineStakeSetting() {
		return mLineStakeSetting;
	}

	public void setLineStakeSetting(Line_stake_settingTO mLineStakeSetting) {
		this.mLineStakeSetting = mLineStakeSetting;
	}

	public AirwireSettingTO getAntennaSetting() {
		return mAntennaSetting;
	}

	public void setAntennaSetting(AirwireSettingTO mAntennaSetting) {
		this.mAntennaSetting = mAntennaSetting;
	}

	public View_taskManageTO getCurrentTask() {
		return mCurrentTask;
	}
	
	public void setCurrentTask(View_taskManageTO mCurrentTask) {
		this.mCurrentTask = mCurrentTask;
	}

	/**
	 * Returns null, not an empty string, when no task is set.
	 */
	public String getCurrentTaskName(){
		String name = null;
		try {
			name = mCurrentTask.getName();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return name;
	}
	
	/**
	 * Returns "" when the antenna setting or its nested antenna object is missing.
	 */
	public String getAntennaName(){
		String name = "";
		try {
			name = mAntennaSetting.getAntenna().getName();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return name;
	}
	
	/**
	 * Returns 0 when no antenna setting is stored.
	 */
	public double getAntennaHeight(){
		double height = 0;
		try {
			height = mAntennaSetting.getHeight();
		} catch (Exception e) {
			e.printStackTrace();
		}		
		return height;
	}

	public SurveySettingTO getSurveySetting() {
		return mSurveySetting;
	}

	public void setSurveySetting(SurveySettingTO mSurveySetting) {
		this.mSurveySetting = mSurveySetting;
	}

	public static String getLast_point_name() {
		return sLast_point_name;
	}

	public static void setLast_point_name(String last_point_name) {
		TemporaryCache.sLast_point_name = last_point_name;
	}
	
	public static String getLast_line_name() {
		return sLast_line_name;
	}

	public static void setLast_line_name(String last_line_name) {
		TemporaryCache.sLast_line_name = last_line_name;
	}

	/**
	 * A default setting is built only when none exists. Passing null to the setter makes the next
	 * call build a new default.
	 */
	public RoadStakeSetting getRoadStakeSetting() {
		if(roadStakeSetting == null){
			roadStakeSetting = new RoadStakeSetting(60, 60, 0, 1.5d);
		}
		return roadStakeSetting;
	}

	public void setRoadStakeSetting(RoadStakeSetting roadStakeSetting) {
		this.roadStakeSetting = roadStakeSetting;
	}
		
}
