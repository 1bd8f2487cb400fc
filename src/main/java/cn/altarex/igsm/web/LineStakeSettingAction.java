/*
 * Builds lineStakeSettingAct.do URLs to read the default line stake setting or save one. A
 * Line_stake_settingTO is sent as one JSON "params" value, while a map is sent as separate
 * parameters.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.Line_stake_settingTO;

import java.util.Map;

public class LineStakeSettingAction extends Action {
	
	public static final String ACTION = "lineStakeSettingAct";
	
	public static final String OPERATION_QUERY_DEFAULT = "queryDefault";
	
	public static final String OPERATION_SAVE_DATA = "saveData";

	public LineStakeSettingAction(String operation) {
		super(operation);
	}

	public LineStakeSettingAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	public LineStakeSettingAction(String operation, Line_stake_settingTO setting) {
		super(operation, setting);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
