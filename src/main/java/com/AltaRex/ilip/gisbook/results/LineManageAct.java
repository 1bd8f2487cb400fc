/*
 * Handles line requests chosen by the act parameter: paged name search, fetch by id, delete one or
 * all, step to the first, next or previous line, save, and recalculate a posted line. Results are
 * printed as JSON or as a bare number. Any exception is printed to the stack trace and an empty
 * body is written instead. The writer is closed in every case, and an unknown act also gives an
 * empty body.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.alibaba.fastjson.JSON;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class LineManageAct extends BaseAction implements ParameterKeys,ParameterKeys.PK_STAKE {

    protected String execute2(HttpServletRequest request, HttpServletResponse resp) throws Exception {
    	try{
    		// The manager is a LineManageImpl, so its overridden queries and save add derived
    		// values.
    		LineManage lineMgr = new LineManageImpl();
    		String act = request.getParameter("act");
    		String jsonStr = "";
        	
        	if("queryResults".equals(act)){
                // pageSize and pageNo are required. A missing or non-numeric value throws and
                // gives an empty body.
                int pageSize = Integer.parseInt(request.getParameter("pageSize"));
                int pageNo = Integer.parseInt(request.getParameter("pageNo"));
                String strWhere = null;
                String searchText = request.getParameter("searchText");
                if(searchText != null && !"".equals(searchText)){
                    // Single quotes are doubled, the SQL form for a quote inside a literal. For
                    // example, O'Neil becomes NAME LIKE '%O''Neil%'. An empty or missing search
                    // text leaves the filter null.
                    strWhere = " NAME LIKE '%"+searchText.replace("'", "''")+"%'";
                }
                // LineManageImpl.queryData fills in the derived length and BLH values for each
                // line on the page.
                PageModel<LineTO> pageModel = lineMgr.queryData(LineTO.class, pageNo, pageSize, strWhere, null);
                jsonStr  = SysConstant.toJsonStr(pageModel);
            }else if("queryResultById".equals(act)){
        		Class<LineTO> c = LineTO.class;
        		int id=RequestParamUtil.valueToInt(request.getParameter("id"));
        		LineTO stakePoint = lineMgr.queryData(c, id);
            	jsonStr = SysConstant.toJsonStr(stakePoint);
        	}else if("deleteData".equals(act)){
        		int id=RequestParamUtil.valueToInt(request.getParameter("id"));
        		jsonStr = ""+lineMgr.deleteData(LineTO.class, id);
        	}else if("clearData".equals(act)){
        		jsonStr = ""+lineMgr.clearData();
        	}else if("queryResultByCurrent".equals(act)){
                int id=RequestParamUtil.valueToInt(request.getParameter("id"));
                // flag 1 steps to the next line and -1 to the previous one. An id of 0 returns the
                // first line whatever the flag, and any other flag throws, which gives an empty
                // body.
                int flag=RequestParamUtil.valueToInt(request.getParameter("flag"));
        		LineTO l= lineMgr.queryResultByCurrentStakeLine(id, flag);
        		jsonStr = SysConstant.toJsonStr(l);
        	}else if("saveData".equals(act)){
        		LineTO l=getDefaultParameter(request, LineTO.class);
                // Saving recomputes the derived end point and length before writing.
                jsonStr = ""+lineMgr.saveData(l);
			}else if("setLineBLHByXYZ".equals(act)){
				// The line is read from the parameter named line, not built by getDefaultParameter
				// as in saveData. It is recalculated and returned but not saved.
				LineTO line=getParamObj(request, "line", LineTO.class);
				jsonStr=JSON.toJSONString(lineMgr.calculateLineByXYZ(line));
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
