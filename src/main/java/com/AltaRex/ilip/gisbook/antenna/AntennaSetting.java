/*
 * Base for antenna-setting managers: abstract reads and writes of the current setting, plus static
 * helpers. The helpers pack the measurement method, the antenna height and the antenna's bottom,
 * phase-center and middle offsets into JSON for the native AltaRexGisBookDll library. That library
 * either computes a total height from the parameters or takes them as the active antenna settings.
 */
package com.AltaRex.ilip.gisbook.antenna;

import android.util.Log;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSONObject;

public abstract class AntennaSetting extends ManagerSupportImpl implements ManagerSupport, CPlusJSONConstants.CPlusJSONAntennaConstants {
	private static final String TAG = "AntennaSetting";
	public AntennaSetting(boolean useCache) {
		super(useCache);
	}
	public abstract void setTotalHeight(double totalHeight);
	public abstract AirwireSettingTO getCurrentAntennaSetting() throws Exception;
	public abstract AirwireSettingTO selectCurrentAntennaSetting() throws Exception;
	public abstract double getCurrentAntennaSettingTotalHeight() throws Exception;
	public abstract double getTotalHeight() throws Exception;
	public abstract double getAntennaSettingTotalHeight(AirwireSettingTO antennaSetting, AirwireMappingTO antenna) throws Exception;
	public abstract double getAntennaSettingTotalHeight(double antHeight, int measureMethod, AirwireMappingTO antenna) throws Exception;
	/**
	 * Unpacks measure, height and antenna from the setting and defers to the overload below.
	 */
	public static final double calculateAntennaTotalHeightByAntennaParams(AirwireSettingTO antennaSetting){
		return calculateAntennaTotalHeightByAntennaParams(antennaSetting.getMeasure(), antennaSetting.getHeight(), antennaSetting.getAntenna());
	}
	/**
	 * With a null antenna, the entered antHeight is returned unchanged; otherwise the native
	 * result replaces it.
	 */
	public static final double calculateAntennaTotalHeightByAntennaParams(int measureMethod, double antHeight, AirwireMappingTO antenna){
		if(antenna!=null){
			JSONObject paramsObj = getToCAntennaParams(measureMethod, antHeight, antenna);
			antHeight = AltaRexGisBookDll.CalculateAntennaTotalHeightByAntennaParams(paramsObj.toJSONString());
		}
		return antHeight;
	}
	public abstract long setAntennaSettingParams(AirwireSettingTO data) throws Exception;
	/**
	 * Pushes the setting to the native side and returns its integer result. The setting must carry
	 * its antenna, since getToCAntennaParams reads it directly.
	 */
	public static final int setAntennaSettingParamsToC(AirwireSettingTO data){
		String jsonParams = getToCAntennaParams(data.getMeasure(), data.getHeight(), data.getAntenna()).toJSONString();
		Log.d(TAG, "SetAntennaParams():"+jsonParams);
		return AltaRexGisBookDll.SetAntennaParams(jsonParams);
	}
	/**
	 * Produces
	 * {"measurceMethod":m,"antHeight":h,"antenna":{"bottom":..,"phaseCenter":..,"middle":..}}. Key
	 * names are passed exactly as written, and antenna must not be null.
	 */
	public static final JSONObject getToCAntennaParams(int measureMethod, double antHeight, AirwireMappingTO antenna){
		JSONObject paramsObj = new JSONObject();
		paramsObj.put("measurceMethod", measureMethod);
		paramsObj.put("antHeight", antHeight);
		JSONObject antennaObj = new JSONObject();
		antennaObj.put("bottom", antenna.getBottom());
		antennaObj.put("phaseCenter", antenna.getPhase_center());
		antennaObj.put("middle", antenna.getMiddle());
		paramsObj.put("antenna", antennaObj);
		return paramsObj;
	}
	public abstract long updateDeviceSettingData(int deviceSettingId, long airwireSettingId) throws Exception;
	
}
