/*
 * Builds corsSettingAct.do URLs. Its operations save the diff data setting, connect and
 * disconnect, read diff data and the data source list, and check status. Per-call values come in
 * the params map and are encoded after the act parameter.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class CorsSettingAction extends Action {
	
	private static final String ACTION = "corsSettingAct";
	
	public static final String OPERATION_SAVE_DIFF_DATA_SETTING = "saveDiffDataSetting";
	
	public static final String OPERATION_CONNECT_CORS = "connectCors";
	
	public static final String OPERATION_GET_DIFF_DATA = "getDiffData";
	
	public static final String OPERATION_DISCONNECT_CORS = "disconnectCors";
	
	public static final String OPERATION_GET_DATA_SOURCE_LIST = "getDataSourceList";
	
	public static final String OPERATION_CHECK_CORS_STATUS = "checkCorsStatus";

	public CorsSettingAction(String operation) {
		super(operation);
	}

	public CorsSettingAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
