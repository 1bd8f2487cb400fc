/*
 * Builds dataAnalyzedAct.do URLs to run a full data synchronization or read the last
 * synchronization time.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class DataAnalyzedAction extends Action {
	
	public static final String ACTION = "dataAnalyzedAct";
	
	public static final String OPERATION_INTEGRAL_DATA_SYNCHRONIZATION = "integralDataSynchronization";
	
	public static final String OPERATION_GET_LAST_SYNCHRONIZATION_TIME = "getLastSynchronizationTime";

	/**
	 * Without an operation the URL is only the base path with no query string, for example
	 * "<server>dataAnalyzedAct.do".
	 */
	public DataAnalyzedAction() {
	}

	public DataAnalyzedAction(String operation) {
		super(operation);
		
	}

	public DataAnalyzedAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
