/*
 * Builds the countryManagerAct.do URL, used with queryAll to fetch every country; no constructor
 * accepts extra parameters.
 */
package cn.altarex.igsm.web;

public class CountryManagerAction extends Action {
	
	private static final String ACTION = "countryManagerAct";
	/** 查询全部国家 */
	public static final String OPERATION_QUERY_ALL = "queryAll";
	
	@Override
	public String getAction() {
		return ACTION;
	}
	
	public CountryManagerAction(String operation) {
		super(operation);
	}

}
