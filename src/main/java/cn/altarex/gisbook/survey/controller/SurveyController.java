/*
 * Thin logging wrapper over AltaRexGisBookDll for point surveying: start and stop return the
 * library's int codes, and getSurveyPoint returns the current survey reading as a string, which
 * CommonSurveyDataProvider hands out from loadData.
 */
package cn.altarex.gisbook.survey.controller;

import android.util.Log;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;

public class SurveyController {
	private static final String TAG = "SurveyController"; 
	
	public String getSurveyPoint() {
		String res = AltaRexGisBookDll.GetSurveyPoint();
		Log.d(TAG, "GetSurveyPoint():" + res);
		return res;
	}
	
	public int startSurveyPoint(){
		Log.d(TAG, "StartSurveyPoint()");
		return AltaRexGisBookDll.StartSurveyPoint();
	}
	
	public int stopSurveyPoint(){
		Log.d(TAG, "StopSurveyPoint()");
		return AltaRexGisBookDll.StopSurveyPoint();
	}
}
