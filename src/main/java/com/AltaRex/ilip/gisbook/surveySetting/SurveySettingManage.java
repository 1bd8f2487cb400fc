/*
 * Base type for survey setting managers. It holds the JSON key names used for survey parameters
 * and a static current-settings object that every instance shares.
 */
package com.AltaRex.ilip.gisbook.surveySetting;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.ilip.constant.SurveyType;

public abstract class SurveySettingManage implements SurveyType {
	
	/**
	 * Key names in the JSON parameter string sent to the device; which keys appear depends on the
	 * collect type.
	 */
	public static final String COUNT_TIME = "countTime";
	public static final String DELTA_TIME = "deltaTime";
	public static final String DELTA_DIST = "deltaDist";
	public static final String SOLUTION_SAT_NUM = "solutionSatNum";
	public static final String LOCK_TIME = "lockTime";
	public static final String SNR = "SNR";
	public static final String PDOP = "PDOP";
	public static final String ELE_COUNT = "eleCount";
	
	/**当前测量参数设置*/
	protected static SurveySettingTO currentSurveySetting ;
	
	/**
	 * currentSurveySetting is static, so after a load or a save every manager instance sees the
	 * most recent settings.
	 */
	public abstract SurveySettingTO queryCurrentData() throws Exception ;
	
	public abstract long saveData(SurveySettingTO to) throws Exception ;
	
	public abstract long setSurveyParams(SurveySettingTO to) throws Exception ;

}
