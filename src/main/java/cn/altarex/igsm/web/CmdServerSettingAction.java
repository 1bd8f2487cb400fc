/*
 * Builds URLs with the ".cmd" suffix for the action named "init", for example
 * "<server>init.cmd?act=querySetting". The action name and OPERATION_INIT share the value "init",
 * so the init request reads "init.cmd?act=init".
 */
package cn.altarex.igsm.web;

import java.util.Map;

/**
 * @title CmdServerSettingAction.java
 * 
 * @description CMD服务设置
 */
public class CmdServerSettingAction extends Action {

	private static final String ACTION = "init";
	
	public static final String OPERATION_INIT = "init";
	
	public static final String OPERATION_QUERY_SETTING = "querySetting";
	
	public CmdServerSettingAction(String operation) {
		super(operation);
	}

	public CmdServerSettingAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	@Override
	public String getActionPattern() {
		return CMD_ACTION_PATTERN;
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
