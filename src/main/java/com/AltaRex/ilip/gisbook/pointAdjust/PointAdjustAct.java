/*
 * Routes one HTTP request to a point-adjust operation chosen by the act parameter and writes the
 * result as the response body. Saves, deletes and confirmations print a bare number, while listing
 * and calculation print JSON. A PointAdjustException during calculation or confirmation prints the
 * exception's id in place of a result. Any other exception is printed to the stack trace and an
 * empty body is written. The writer is closed in every case.
 */
package com.AltaRex.ilip.gisbook.pointAdjust;

import cn.altarex.adjust.api.PointAdjustManager;

import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.AltaRex.ilip.gisbook.exception.PointAdjustException;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class PointAdjustAct extends BaseAction {
    protected String execute2(HttpServletRequest request, HttpServletResponse resp) throws Exception {
        try {
            // A new manager is built for each request, and its constructor creates its own DAO and
            // helper managers.
            PointAdjustManage pam = new PointAdjustManageImpl();
            String act = request.getParameter("act");
            String jsonStr = "";
            if ("savePointAdjust".equals(act)) {
                Point_adjustTO pa = getDefaultParameter(request, Point_adjustTO.class);
                jsonStr = "" + pam.saveAdjustPoint(pa);
            } else if ("deletePointAdjust".equals(act)) {
                String val = request.getParameter("id");
                // A missing or empty id becomes 0 instead of failing in parseInt. A non-numeric id
                // still throws and reaches the outer catch, which gives an empty body.
                jsonStr = "" + pam.deletePointAdjust((val != null && !"".equals(val)) ? Integer.parseInt(val) : 0);
            } else if ("pointAdjustList".equals(act)) {
                List<Point_adjustTO> pointAdjustList = pam.queryPointAdjust();
                jsonStr = SysConstant.toJsonStr(pointAdjustList);
            } else if ("pointAdjustCalc".equals(act)) {
                try {
                    // The calculation saves the recalculated pairs, and only the pair list is sent
                    // back, not the rest of the result.
                    PointAdjustManager.AdjustResult result = pam.pointAdjustCalc();
                    jsonStr = SysConstant.toJsonStr(result.pointPairList);
                } catch (PointAdjustException e) {
                    // The client receives the exception's id as the body in place of the JSON pair
                    // list.
                    jsonStr = "" + e.getId();
                }
            } else if ("confirmPointAdjust".equals(act)) {
                boolean replaceCurrentCoordinate = RequestParamUtil.valueToBoolean(request.getParameter("replace_current_coordinate"));
                boolean replaceLibraryCoordinate = RequestParamUtil.valueToBoolean(request.getParameter("replace_library_coordinate"));
                try {
                    // Confirmation runs the calculation again before applying corrections, so it
                    // can fail with the same PointAdjustException as pointAdjustCalc.
                    jsonStr = "" + pam.confirmPointAdjust(replaceCurrentCoordinate, replaceLibraryCoordinate);
                } catch (PointAdjustException e) {
                    jsonStr = "" + e.getId();
                }
            }
            // An unknown or missing act leaves jsonStr empty, so an empty body is written.
            resp.getWriter().print(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            resp.getWriter().print("");
            return null;
        } finally {
            // Runs on both the normal and the error path.
            resp.getWriter().close();
        }
        return null;
    }

}
