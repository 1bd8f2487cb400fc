/*
 * Handles HTTP requests that save or query three server settings stored under SERVERID,
 * SERVERADDRESS and SERVERPW through ServerSettingImpl.
 */
package com.AltaRex.ilip.gisbook.serverSetting;

import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerSettingAct extends BaseAction {

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		String jsonStr = "";
		try {
			String act = req.getParameter("act");
			ServerSetting ss = new ServerSettingImpl();
			
			if ("save".equals(act)) {
					Map<String, Object> m = new HashMap<String, Object>();
					// The request parameters userId, serverAddress and password are stored under
					// these keys, and query reads back the same three keys.
					m.put("SERVERID", req.getParameter("userId"));
					m.put("SERVERADDRESS", req.getParameter("serverAddress"));
					m.put("SERVERPW", req.getParameter("password"));
					jsonStr = ss.updateServerParams(m)+"";
			} else if ("query".equals(act)) {
				jsonStr = SysConstant.toJsonStr(ss.selectServerParam(new String[]{"SERVERID","SERVERADDRESS","SERVERPW"}));
			}
			
		} catch (Exception e) {
			resp.getWriter().print("");
			e.printStackTrace();
		}finally{
			// jsonStr is printed on every path. Each branch assigns it only after its call
			// succeeds, so after an exception it is still empty.
			resp.getWriter().print(jsonStr);
		}
		return null;
	}
}
