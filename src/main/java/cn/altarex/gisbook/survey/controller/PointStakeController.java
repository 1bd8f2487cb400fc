/*
 * Bridges point staking to AltaRexGisBookDll: setStakeParameter parses the JSON settings into a
 * Point_stake_settingTO and hands it to the settings manager, while start, info and stop call the
 * library directly. Results come back as strings; PointStakeDataProvider calls setStakeParameter
 * before startStake, and later getStakeInfo and stopStake.
 */
package cn.altarex.gisbook.survey.controller;

import android.util.Log;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.AltaRex.ilip.gisbook.results.PointStakeSettingManage;
import com.AltaRex.ilip.gisbook.results.PointStakeSettingManageImpl;
import com.alibaba.fastjson.JSON;

public class PointStakeController implements StakeController, CPlusJSONConstants.CPlusJSONPublicConstants, CPlusJSONConstants.CPlusJSONStakeConstants,CPlusJSONConstants.CPlusJSONPositionConstants {
	
	private static final String TAG = "PointStakeController";
	/**
	 * Receives the parsed settings in setStakeParameter; each controller owns its own instance.
	 */
	private PointStakeSettingManage pssMgr = new PointStakeSettingManageImpl();
	
	

	/**
	 * 设置放样点参数
	 */
	public String setStakeParameter(String jsonParam) {
		// Stays 0 when parsing or storing throws, so a failure comes back as "0" instead of an
		// exception.
		long res = 0L;
		try {
			Point_stake_settingTO pss = JSON.parseObject(jsonParam, Point_stake_settingTO.class);
			res = pssMgr.setStakeParams(pss);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return String.valueOf(res);
	}
	
	
	
	/**
	 * 启动放样点
	 */
	public String startStake(String pointObj){
		Log.d(TAG, "StartPointStake():" + pointObj);
		// The library's int code is returned as decimal text, so a code of 1 becomes "1".
		int res = AltaRexGisBookDll.StartPointStake(pointObj);
		Log.d(TAG, "StartPointStake():" + res);
		return String.valueOf(res);
	}
	
	
	
	
	/**
	 * 停止放样点
	 */
	public void stopStake(){
		AltaRexGisBookDll.StopPointStake();
	}
	
	
	
	
	/**
	 * 获取放样点信息
	 */
	public String getStakeInfo(){
		String res = AltaRexGisBookDll.GetPointStakeInfo();
		Log.d(TAG, "GetPointStakeInfo():" + res);
		return res;
	}
	
}
