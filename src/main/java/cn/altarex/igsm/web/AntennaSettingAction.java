/*
 * Builds antennaSettingAct.do URLs to read the current antenna or save a setting, with the
 * AirwireSettingTO sent as JSON under "params". It uses the same action name as
 * AntennaManageAction and differs only in its operations.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.AirwireSettingTO;

public class AntennaSettingAction extends Action {
	
	public static final String ACTION = "antennaSettingAct";
	/** 获取当前使用的天线 */ 
	public static final String OPERATION_GET_CURRENT_ANTENNA = "getCurrentAntenna";
	/** 保存天线设置 */
	public static final String OPERATION_SAVE_ANTENNA_SETTING = "saveAntennaSetting";

	public AntennaSettingAction(String operation) {
		super(operation);
	}
	
	public AntennaSettingAction(String operation, AirwireSettingTO antenna) {
		super(operation, antenna);
	}

	@Override
	public String getAction() {
		return ACTION;
	}
	
}
