/*
 * Sends direction sensor data from the handset to the device over the channel inherited from
 * Controller. Azimuth readings go out only while SurveyStakeStatusManager reports staking, but the
 * support flag is sent at any time. Both messages carry sensorType 1 in their params and have no
 * callback attached.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.survey.decoder.Decoder;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

/**
 * 复合设备方向传感器测量控制类
 *  
 *
 */
public class DirectionSensorController extends Controller implements CPlusJSONConstants.CPlusJSONSensorConstants {
	
	/**
	 * Uses Controller's no-argument constructor, which leaves the decoder null.
	 */
	public DirectionSensorController() {
	}
	
	public DirectionSensorController(Decoder decoder) {
		super(decoder);
	}
	
	/**
	 * 测量前处理
	 */
	protected void onStartBefore() {
		
	}

	/**
	 * 测量结束后处理
	 */
	protected void onStopped() {
		
	}
	/**
	 * 放样中时推送方向传感器数值
	 */
	public void setDirectionSensorValues(double azimuth) {
		
		if(SurveyStakeStatusManager.staking()) {
			JSONObject params = new JSONObject();
			params.put("sensorType", 1);
			JSONObject sensorValObj = new JSONObject();
			sensorValObj.put("azimuth", azimuth);
			params.put("sensorValues", sensorValObj);
			Message m = Message.obtainMessage(System.currentTimeMillis(), 7, 2, params);
			channelMgr.sendMessage(m);
		}
	}
	
	/**
	 * 通知控制器是否支持方向传感器
	 * @param support
	 */
	public void setSupportDirectionSensor(boolean support) {
		JSONObject params = new JSONObject();	
		params.put("sensorType", 1);
		params.put("support", support);
		Message m = Message.obtainMessage(System.currentTimeMillis(), 7, 3, params);
		channelMgr.sendMessage(m);
	}
}
