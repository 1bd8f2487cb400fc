/*
 * Names of rows in the task parameter table. CURRENT_COORDINATE holds the task's coordinate system
 * as JSON.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

public interface TaskParameterKeys {
	public static final String CURRENT_COORDINATE = "CURRENT_COORDINATE";
	
	public static final String LAST_LINE_NAME = "LAST_LINE_NAME";       //上一条线名称
	public static final String LAST_POINT_NAME = "LAST_POINT_NAME";     //上一个点名称
	public static final String SURVEY_SETTING = "SURVEY_SETTING";      //测量设置
	public static final String ROAD_STAKE_SETTING = "ROAD_STAKE_SETTING"; //道路放样设置
}
