/*
 * Builds coordOptionManagerAct.do URLs, for example with getParams. Optional values from the map
 * are URL-encoded after the act parameter.
 */
package cn.altarex.igsm.web;

import java.util.Map;

/**
 * 单位参数设置
 * 
 */
public class CoordOptionManagerAction extends Action {

	private static final String ACTION = "coordOptionManagerAct";

	/** 获取所有参数 */
	public static final String OPERATION_GET_PARAMS = "getParams";


	public CoordOptionManagerAction(String operation) {
		super(operation);
	}

	public CoordOptionManagerAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}
}
