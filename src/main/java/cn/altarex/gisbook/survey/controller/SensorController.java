/*
 * Static pass-throughs that tell AltaRexGisBookDll whether a sensor type is supported and forward
 * that sensor's readings as a JSON string, logging each call first.
 */
package cn.altarex.gisbook.survey.controller;

import android.util.Log;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;

public class SensorController {
	private static final String TAG = "SensorController";
	
	public final static void setSupportSensor(int sensorType, boolean support) {
		Log.d(TAG, "setSupportSensor()-->sensorType:" + sensorType + ",support:" + support);
		AltaRexGisBookDll.SetSupportSensor(sensorType, support);
		return;
	}
	
	/**
	 * Readings are forwarded unparsed, keyed only by the integer sensorType.
	 */
	public final static void setSensorValues(int sensorType, String jsonSensorValues) {
		Log.d(TAG, "setSensorValues()-->sensorType:" + sensorType + ",sensorValues:" + jsonSensorValues);
		AltaRexGisBookDll.SetSensorValues(sensorType, jsonSensorValues);
		return;
	}
	
}
