/*
 * Survey controller that passes its decoder to SurveyController and gives cancelSurvey an empty
 * body.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.igsm.survey.decoder.SurveyDecoder;

/**
 * 通用基准站、移动站测量控制类
 *  
 *
 */
public class CommonSurveyController extends SurveyController{

	public CommonSurveyController(SurveyDecoder surveyDecoder) {
		super(surveyDecoder);
	}

	@Override
	public void cancelSurvey() {

	}
}
