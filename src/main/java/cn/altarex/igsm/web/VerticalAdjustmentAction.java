/*
 * Vertical-adjustment action with only the vertical-check query; its sole constructor needs an
 * operation and a parameter map.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class VerticalAdjustmentAction extends Action {
	
	public static final String OPERATION_GET_VERTICAL_CHECK = "getVerticalCheck";
	
	private final static String ACTION = "verticalAdjustmentAct";
	
	public VerticalAdjustmentAction(String operation,Map<String, Object> params)
	{
		super(operation,params);
	}


	@Override
	public String getAction() {
		return ACTION;
	}

}
