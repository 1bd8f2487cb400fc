/*
 * Handles HTTP requests for survey settings: init writes the current settings as JSON, and
 * saveData builds a SurveySettingTO from the request, saves it and writes the numeric result.
 */
package com.AltaRex.ilip.gisbook.surveySetting;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class SurveySettingAct extends BaseAction{

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {

		try {
			SurveySettingManage ssm = new SurveySettingManageImpl();
			String act = req.getParameter("act");
			// An act other than init or saveData leaves jsonStr empty, so the reply has an empty
			// body.
			String jsonStr = "";
			if ("init".equals(act)) {
				SurveySettingTO ss = ssm.queryCurrentData();
				jsonStr = SysConstant.toJsonStr(ss);
				
			} else if ("saveData".equals(act)) {
				// The save result is a long, written out as its decimal string.
				jsonStr = ssm.saveData(getDefaultParameter(req, SurveySettingTO.class))+"";
			}
			
			resp.getWriter().print(jsonStr);
			
		} catch (Exception e) {
			// Failures are logged and answered with an error status and an empty body; the writer is closed on every path.
			e.printStackTrace();
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.getWriter().print("");
		}finally {
			resp.getWriter().close();
		}

		return null;
	}

}
