/*
 * Same shape as CmdServerSettingAction but with the ".data" suffix, so the init request reads
 * "<server>init.data?act=init".
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class DataServerSettingAction extends Action {

	private static final String ACTION = "init";
	
	public static final String OPERATION_INIT = "init";
	
	public static final String OPERATION_QUERY_SETTING = "querySetting";
	
	public DataServerSettingAction(String operation) {
		super(operation);
	}

	public DataServerSettingAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	@Override
	public String getActionPattern() {
		return DATA_ACTION_PATTERN;
	}
	
	@Override
	public String getAction() {
		return ACTION;
	}

}
