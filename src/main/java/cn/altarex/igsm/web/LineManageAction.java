/*
 * Builds lineManageAct.do URLs for saving, deleting and clearing line data, querying results by id
 * or the current one, and setting a line's BLH from XYZ.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.LineTO;

import java.util.Map;

public class LineManageAction extends Action {
	
	private static final String ACTION = "lineManageAct";
	
	public static final String OPERATION_CLEAR_DATA = "clearData";
	
	public static final String OPERATION_SAVE_DATA = "saveData";
	
	/**
	 * Sends the operation text "deleteData", the same value that CRUDAction.deleteData uses.
	 */
	public static final String OPERATION_DELETE_POINT = "deleteData";
	
	public static final String OPERATION_QUERY_RESULTS = "queryResults";
	
	public static final String OPERATION_QUERY_RESULT_BY_ID = "queryResultById";
	
	public static final String OPERATION_QUERY_RESULT_BY_CURRENT = "queryResultByCurrent";
	
	/** 将XYZ转换成BLH */
	public static final String OPERATION_SET_LINE_BLH_BY_XYZ = "setLineBLHByXYZ";

	
	public LineManageAction(String operation) {
		super(operation);
	}

	public LineManageAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}
	
	/**
	 * The LineTO is serialized to JSON under the single "params" key.
	 */
	public LineManageAction(String operation, LineTO l) {
		super(operation, l);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
