/*
 * Extends the generic survey flow with HTTP commands to the device for a PPK session. Starting a
 * survey runs the SurveyController start first, then sends a marker with the point name, code and
 * antenna settings. Stopping and canceling also run the base step first, then send a leave or
 * cancel command. Each command is a map with a cmdId, sent through HttpUtil with a null result
 * callback.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.survey.decoder.SurveyDecoder;
import cn.altarex.igsm.web.DeviceAction;

import com.AltaRex.framework.entity.SurveySettingTO;

import java.util.HashMap;
import java.util.Map;

/**
 * PPK测量控制
 *  
 *
 */
public class PPKSurveyController extends SurveyController {

	public PPKSurveyController(SurveyDecoder surveyDecoder) {
		super(surveyDecoder);
	}
	@Override
	public void startSurvey(String point_name,String point_code,
			String  point_description, SurveySettingTO survey_setting) {
		// The base start runs before the marker, and point_description and survey_setting are used
		// only there.
		super.startSurvey(point_name,point_code,point_description,survey_setting);

		TemporaryCache surveyData = TemporaryCache.getInstance();
		double antHeight = 0;
		int measureMethod = 0;
		// If the antenna setting cannot be read, the marker goes out with height 0 and measure
		// method 0.
		try {
			antHeight = surveyData.getAntennaSetting().getHeight();
			measureMethod = surveyData.getAntennaSetting().getMeasure();
		} catch (Exception e) {
			e.printStackTrace();
		}
		sendMarker(point_name,point_code,antHeight,measureMethod);
	}

	public void startSurveyInitPoint(String point_name,String point_code,
								 String  point_description, SurveySettingTO survey_setting){
		// Turns point name saving off for this one start and sets it back to true afterwards.
		setSavePointName(false);
		startSurvey(point_name,point_code,point_description,survey_setting);

		setSavePointName(true);
	}

	public static void sendMarker(String siteName, String siteNumber,double antHeight, int antType) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmdId", 10011);
		params.put("siteName", siteName);
		params.put("siteNumber", siteNumber);
		params.put("antHeight", antHeight);
		params.put("antType", antType);
		HttpUtil.request(new DeviceAction(params), null);
	}

	public static void siteCancel() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmdId", 10019);
		HttpUtil.request(new DeviceAction(params), null);
	}

	public static void siteLeave() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cmdId", 10013);
		HttpUtil.request(new DeviceAction(params), null);
	}

	@Override
	public void stopSurvey() {
		super.stopSurvey();
		siteLeave();
	}

	@Override
	public void cancelSurvey() {
		super.cancelSurvey();
		siteCancel();
	}
}
