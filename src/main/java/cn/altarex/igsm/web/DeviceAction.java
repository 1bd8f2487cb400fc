/*
 * Builds a "setDevies.cmd" URL whose query string is only the encoded params map, with no act
 * parameter.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class DeviceAction extends Action {

	private static final String ACTION = "setDevies";

	public DeviceAction(Map<String, Object> params) {
		super(params);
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
