/*
 * Servlet action that picks a task by the act parameter and writes its result as the response
 * body: either a JSON analysis result or the formatted time of the last analysis.
 */
package com.AltaRex.ilip.gisbook.analysis;

import cn.altarex.util.DateUtil;

import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.analysis.impl.ResultsAnalyzerImpl;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DataAnalyzedAct extends BaseAction {

	@Override
	protected String execute2(HttpServletRequest request,
			HttpServletResponse httpServletResponse) throws Exception {
		String jsonStr = "";
		try {
			String act = request.getParameter("act");
			ResultsAnalyzer resMgr = new ResultsAnalyzerImpl();
			if ("integralDataSynchronization".equals(act)) {
				// parseBoolean gives true only for "true" in any letter case, so a missing save
				// parameter means false.
				boolean save = Boolean.parseBoolean(request
						.getParameter("save"));
				double distanceLimit = RequestParamUtil
						.valueToDouble(request.getParameter("distanceLimit"));
				AnalyziedResult res = resMgr.analyzeSurveyResult(distanceLimit,
						save);
				jsonStr = SysConstant.toJsonStr(res);
			} else if ("getLastSynchronizationTime".equals(act)) {

				jsonStr = DateUtil.format(resMgr.getLastAnalyzedTime());
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// This runs on every path, so an unknown act or an exception still writes jsonStr,
			// which is then the empty string.
			httpServletResponse.getWriter().print(jsonStr);
		}

		return null;
	}

}
