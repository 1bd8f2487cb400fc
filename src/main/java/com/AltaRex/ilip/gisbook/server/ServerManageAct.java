/*
 * Handles HTTP requests for server records by dispatching on the act parameter to list a page of
 * Servers, save one or delete one by id, each through a new ServerManageImpl. Listing writes the
 * PageModel as JSON, and save and delete write their long result as text. A missing or unknown act
 * writes an empty body. Any exception is printed and also gives an empty body, and the writer is
 * closed on every path.
 */
package com.AltaRex.ilip.gisbook.server;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Server;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ServerManageAct extends BaseAction{

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {

		try {
			ServerManage serverMgr = new ServerManageImpl();
			String act = req.getParameter("act");
			
			String jsonStr = "";
			// pageNo and pageSize are read from the request and converted by RequestParamUtil
			// before the paged query runs.
			if ("servers".equals(act)) {
				Class<Server> c = Server.class;
				int pageNo = RequestParamUtil.valueToInt(req.getParameter("pageNo"));
				int pageSize = RequestParamUtil.valueToInt(req.getParameter("pageSize"));
				
				PageModel<Server> pageModel = serverMgr.queryData(c,pageNo,pageSize);
				jsonStr = SysConstant.toJsonStr(pageModel);
				
			} else if ("save".equals(act)) {
				Server server = getDefaultParameter(req, Server.class);
				// A new Server (id 0) whose name matches a stored one takes that record's id
				// inside ServerManageImpl, so saving it updates the stored row.
				jsonStr = serverMgr.saveData(server)+"";
				
			} else if ("delete".equals(act)) {
				Class<Server> c = Server.class;
				int id = RequestParamUtil.valueToInt(req.getParameter("id"));
				jsonStr = serverMgr.deleteData(c, id)+"";
				
			}
			
			resp.getWriter().print(jsonStr);
			
		} catch (Exception e) {
			e.printStackTrace();
			resp.getWriter().print("");
		}finally {
			resp.getWriter().close();
		}
		
		return null;
	}

}
