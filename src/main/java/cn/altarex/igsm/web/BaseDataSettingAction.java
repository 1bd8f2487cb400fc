/*
 * Builds baseDataSettingAct URLs with the default ".do" suffix for reading or saving base data.
 * Extra values in the params map are encoded after the act parameter.
 */
package cn.altarex.igsm.web;

import java.util.Map;

/**
 * @title BaseDataSettingAction.java
 * 
 * @description 基准站数据设置Action
 */
public class BaseDataSettingAction extends Action {
	
	private static final String ACTION = "baseDataSettingAct";
	
	public static final String OPERATION_GET_BASE_DATA = "getBaseData";
	
	public static final String OPERATION_SAVE_BASE_DATA_SETTING = "saveBaseDataSetting";

	public BaseDataSettingAction(String operation) {
		super(operation);
	}

	public BaseDataSettingAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}


}
