/*
 * Serves the point stake setting. queryDefault prints the stored setting as JSON, and saveData
 * applies posted settings through the point stake manager and prints its numeric result. Any
 * exception gives an empty body with nothing logged, and an unknown act also gives an empty body.
 * The writer is closed in every case.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.Point_stake_settingTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PointStakeSettingAct extends BaseAction {

    protected String execute2(HttpServletRequest request, HttpServletResponse resp) throws Exception {
        try {
            PointStakeSettingManage pssMgr = new PointStakeSettingManageImpl();
            String act = request.getParameter("act");
            String jsonStr = "";
            if ("queryDefault".equals(act)) {
                Point_stake_settingTO setting = pssMgr.queryData();
                jsonStr = SysConstant.toJsonStr(setting);
            } else if ("saveData".equals(act)) {
                Point_stake_settingTO pss = getDefaultParameter(request, Point_stake_settingTO.class);
                jsonStr = "" + pssMgr.setStakeParams(pss);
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
