/*
 * Builds PDANetTCPAct.do URLs to connect the PDA TCP caster or close the TCP client, with any
 * values from the params map appended.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class PDANetAction extends Action {
	
	public static final String OPERATION_CONNECT_PDATCP_CASTER = "connectPDATCPCaster";
	
	public static final String OPERATION_CLOSE_PDATCP_CLIENT = "closePDATCPClient";

	@Override
	public String getAction() {
		return "PDANetTCPAct";
	}
	
	public PDANetAction(String operation, Map<String, Object> params) {
		super(operation, params);
	}


}
