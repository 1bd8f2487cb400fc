/*
 * Serves an HTTP request that returns, as JSON, the parameters of one coordinate operation, looked
 * up through ParameterManagerImpl by the numeric optionId request value; any failure is logged and
 * yields an empty body.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.projectionParameter;

import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 描述：坐标转换选项控制类
 */
public class CoordOptionManagerAct extends BaseAction {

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
            ParameterManager pm = new ParameterManagerImpl();

            //查询给定坐标转换选项的参数
            if ("getParams".equals(act)) {
                String value = req.getParameter("optionId");
                // A missing or empty optionId is turned into an exception so the catch block
                // answers with an empty body instead of querying.
                if (value == null || "".equals(value)) {
                    throw new Exception();
                }
                List<Parameter> paramList = pm.queryData(Integer.parseInt(value));
                jsonStr = SysConstant.toJsonStr(paramList);
            }
            // Any act other than getParams arrives here with jsonStr still empty, so the response
            // body is an empty string.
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
