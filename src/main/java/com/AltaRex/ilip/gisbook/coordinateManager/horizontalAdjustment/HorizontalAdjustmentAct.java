/*
 * Answers a request whose act parameter is getHorizontalCheck by loading the check with the given
 * id and printing it as JSON. Any other act, or any failure, prints an empty string.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.horizontalAdjustment;

import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class HorizontalAdjustmentAct extends BaseAction{

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		try{
			String act = req.getParameter("act");
			String jsonStr = "";
			HorizontalAdjustmentManager hcm = new HorizontalAdjustmentManagerImpl();
			if("getHorizontalCheck".equals(act)){
				// A missing or non-numeric id makes parseInt throw, which lands in the catch.
				Sdo_horizontal_checkTO horizontalCheck  = hcm.queryData(Integer.parseInt(req.getParameter("id")));
				jsonStr = SysConstant.toJsonStr(horizontalCheck);
			}
			resp.getWriter().print(jsonStr);
		}catch(Exception e){
			e.printStackTrace();
			resp.getWriter().print("");
		}finally{
			resp.getWriter().close();
		}
		
		return null;
	}

}
