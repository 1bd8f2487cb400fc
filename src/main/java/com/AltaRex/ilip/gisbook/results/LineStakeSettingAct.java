/*
 * Serves the straight-line stake setting. queryDefault prints the stored setting as JSON, and
 * saveData applies posted settings and prints the numeric result. Any exception, including one for
 * a missing setting row, gives an empty body and nothing is logged. The writer is closed in every
 * case.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.Line_stake_settingTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LineStakeSettingAct extends BaseAction {

    protected String execute2(HttpServletRequest request, HttpServletResponse resp) throws Exception {
        try {
            LineStakeSettingManage lssMgr = new LineStakeSettingManageImpl();
            String act = request.getParameter("act");
            String jsonStr = "";
            if ("queryDefault".equals(act)) {
                Line_stake_settingTO setting = lssMgr.queryData();
                jsonStr = SysConstant.toJsonStr(setting);
            } else if ("saveData".equals(act)) {
                Line_stake_settingTO lss = getDefaultParameter(request, Line_stake_settingTO.class);
                // The settings go to the library call first and reach the database only if it
                // returns 1.
                jsonStr = "" + lssMgr.setStakeParams(lss);
            }
            resp.getWriter().print(jsonStr);
        } catch (Exception e) {
            resp.getWriter().print("");
            return null;
        } finally {
            resp.getWriter().close();
        }
        return null;
    }
}
