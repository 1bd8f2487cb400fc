/*
 * Returns all country records as JSON for the queryAll act, sorted by name through
 * CountryMangerImpl, which lists China before the rest; any other act or an error produces an
 * empty body.
 */
package com.AltaRex.ilip.gisbook.country;

import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 国家信息控制类
 *
 */
public class CountryManagerAct extends BaseAction {

    /**
     * 执行服务
     * @param req 请求
     * @param resp 响应
     * @return 跳转指令
     * @throws Exception 异常码
     */
    protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {
        try {
            String act = req.getParameter("act");
            CountryManager countryMgr = new CountryMangerImpl();
            String jsonStr = "";
            // 获得国家信息
            if ("queryAll".equals(act)) {
                // A null where condition means no filter, and " NAME ASC" is passed as the
                // ordering to both of the implementation's queries.
                jsonStr = SysConstant.toJsonStr(countryMgr.queryData(Country.class, null, " NAME ASC"));
            }

            resp.getWriter().print(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
            resp.getWriter().print("");
        } finally {
            resp.getWriter().close();
        }
        return null;
    }
}
