/*
 * Builds a "controlService.cmd" URL with no act parameter, so the map's entries follow "?"
 * directly.
 */
package cn.altarex.igsm.web;

import java.util.Map;

public class ControlServiceAction extends Action {

	private static final String ACTION = "controlService";

	public ControlServiceAction(Map<String, Object> params) {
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
