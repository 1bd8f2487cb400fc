/*
 * Drives road staking through AltaRexGisBookDll. setStakeParameter first pushes three shared stake
 * settings read from the stored line-stake settings, then the caller's road JSON. startStake takes
 * the stake kind from the JSON's "type" field. getStakeInfo and changeStake pass JSON strings
 * through and return the library's JSON replies, logging both sides.
 */
package cn.altarex.gisbook.survey.controller;

import android.util.Log;

import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.results.LineStakeSettingManage;
import com.AltaRex.ilip.gisbook.results.LineStakeSettingManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class RoadStakeController implements StakeController, ChangeStakeController, CPlusJSONConstants.CPlusJSONStakeConstants {
	
	private static final String TAG = "RoadStakeController";
	private LineStakeSettingManage lssMgr = new LineStakeSettingManageImpl();
	
	
	public String setStakeParameter(String jsonParam) {
		try {
			// Stored line-stake settings; if this is null the getters below throw and the method
			// returns "-9999".
			Line_stake_settingTO lss = lssMgr.queryData();
			
			// 设置通用放样参数
			JSONObject stakeParamsObj = new JSONObject();
			stakeParamsObj.put("alarmRadius", lss.getAlarm_radius());
			stakeParamsObj.put("altitudeInterceptRef", lss.getAltitude_intercept_ref());
			stakeParamsObj.put("directionGuide", lss.getDirection_guide());
			// The reply to the shared "stake" config is discarded; only the "roadStake" reply is
			// returned.
			AltaRexGisBookDll.SetConfig("stake", stakeParamsObj.toJSONString());
			
			// 设置道路放样参数
			String s = AltaRexGisBookDll.SetConfig("roadStake", jsonParam);
			Log.d(TAG, "SetConfig(" + jsonParam + ")=" + s);
			return s;
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from reading the settings or from either SetConfig call ends here with
			// the fixed "-9999".
			return  String.valueOf(-9999);
		}
	}
	
	public Object startStake(String jsonParams){
		Log.d(TAG, "startRoadHorizontalCurveStake(" + jsonParams + ")");
		// fastjson's getIntValue yields 0 when "type" is absent, so JSON without it starts stake
		// type 0.
		int stakeType = JSON.parseObject(jsonParams).getIntValue("type");
		String resJson = AltaRexGisBookDll.StartRoadStake(stakeType, jsonParams);
		Log.d(TAG, "startRoadHorizontalCurveStake(" + jsonParams + ")=" + resJson);
		return resJson;
	}
	
	public void stopStake(){
		AltaRexGisBookDll.StopRoadStake();
		Log.d(TAG, "stopStake()");
	}
	
	public String getStakeInfo(){
		Log.d(TAG, "GetRoadStakeInfo()");
		String resJson = AltaRexGisBookDll.GetRoadStakeInfo();
		Log.d(TAG, "GetRoadStakeInfo()=" + resJson);
		return resJson;
	}
	
	public String changeStake(String jsonParams) {
		Log.d(TAG, "changeRoadStake(" + jsonParams);
		String resJson = AltaRexGisBookDll.ChangeRoadStake(jsonParams);
		Log.d(TAG, "changeRoadStake(" + jsonParams + ")=" + resJson);
		return resJson;
	}
	
}
