/*
 * Builds antennaSettingAct.do URLs for listing, deleting and updating antennas. The
 * AirwireMappingTO form sends the antenna as a single JSON "params" value, and the map form sends
 * separate parameters.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.AirwireMappingTO;

import java.util.Map;

public class AntennaManageAction extends Action {
	
	/** 获取天线列表 */
	public static final String OPERATION_GET_ANTENNA_LIST = "getAntennaList";
	/** 删除天线 */
	public static final String OPERATION_DELETE_ANTENNA = "deleteAntenna";
	/** 更新天线 */
	public static final String OPERATION_UPDATE_ANTENNA = "updateAntenna";

	public AntennaManageAction(String operation) {
		super(operation);
	}

	public AntennaManageAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	public AntennaManageAction(String operation, AirwireMappingTO antenna) {
		super(operation, antenna);
	}

	@Override
	public String getAction() {
		return "antennaSettingAct";
	}

}
