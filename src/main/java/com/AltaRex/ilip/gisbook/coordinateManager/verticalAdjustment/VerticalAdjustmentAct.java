/*
 * Answers an HTTP request with the JSON form of one vertical check record, loaded through
 * VerticalAdjustmentManagerImpl by the numeric id request value when act is getVerticalCheck; any
 * other act, or any error, yields an empty body.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.verticalAdjustment;

import com.AltaRex.framework.entity.Sdo_vertical_checkTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 描述:垂直参考控制类
 */
public class VerticalAdjustmentAct extends BaseAction {

    /**
     * 描述:执行
     *
     * @param req  请求
     * @param resp 回复
     * @return null
     * @throws Exception 空指针异常
     */
    protected String execute2(HttpServletRequest req,
                              HttpServletResponse resp) throws Exception {
        try {
            String act = req.getParameter("act");
            String jsonStr = "";
            VerticalAdjustmentManager vcm = new VerticalAdjustmentManagerImpl();

            //根据ID查询垂直参考详细信息
            if ("getVerticalCheck".equals(act)) {
                // A missing or non-numeric id makes Integer.parseInt throw, and the catch block
                // turns that into an empty response.
                Sdo_vertical_checkTO verticalCheck = vcm.queryData(Integer.parseInt(req.getParameter("id")));
                jsonStr = SysConstant.toJsonStr(verticalCheck);
            }

            resp.getWriter().print(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            resp.getWriter().print("");
        } finally {
            // Closing in finally ends the response on both the success and error paths.
            resp.getWriter().close();
        }
        return null;
    }
}
