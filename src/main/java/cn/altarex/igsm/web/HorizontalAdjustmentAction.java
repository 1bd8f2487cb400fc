/*
 * Builds a horizontalAdjustmentAct.do URL for getHorizontalCheck. The only constructor also takes
 * a params map, which is appended after the act parameter.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class HorizontalAdjustmentAction extends Action {
	
	private static final String ACTION = "horizontalAdjustmentAct";
	
	public static final String OPERATION_GET_HORIZONTAL_CHECK = "getHorizontalCheck";
	

	public HorizontalAdjustmentAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
