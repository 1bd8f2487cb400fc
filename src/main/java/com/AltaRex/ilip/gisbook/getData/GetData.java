/*
 * Action whose execute2 does nothing and returns null, so it writes no output to the response.
 */
package com.AltaRex.ilip.gisbook.getData;

import com.AltaRex.framework.util.BaseAction;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class GetData extends BaseAction {
	@Override
	protected String execute2(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		return null;
	}
}
