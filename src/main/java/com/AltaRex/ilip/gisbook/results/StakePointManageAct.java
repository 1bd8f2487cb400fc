/*
 * Handles stake-point requests by branching on the "act" parameter and calling a StakePointManage
 * created for each request. It writes JSON for returned objects or pages and the string form of
 * numeric results. An unknown act or any exception gives an empty body, and the writer is always
 * closed.
 */
package com.AltaRex.ilip.gisbook.results;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Stake_pointTO;
import com.AltaRex.framework.servlet.ParameterKeys;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class StakePointManageAct extends BaseAction implements ParameterKeys,ParameterKeys.PK_STAKE{

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		try{
			StakePointManage stakePointMgr = new StakePointManageImpl();
			
			String act = req.getParameter("act");
			String jsonStr = "";
			if("queryResults".equals(act)){
				int pageSize = Integer.parseInt(req.getParameter("pageSize"));
				int pageNo = Integer.parseInt(req.getParameter("pageNo"));
				String strWhere = " DELETE_MARK=0 ";
				String searchText = req.getParameter("searchText");
				if(searchText !=null && !"".equals(searchText)){
					String escapedText = searchText.replace("'", "''");
					// The escaped text is used for both NAME and CODE, and the OR pair is
					// bracketed so that it stays under the DELETE_MARK condition.
					strWhere+=" AND (NAME LIKE '%"+escapedText + "%' OR CODE LIKE '%"+escapedText+"%')";
				}
				PageModel<Stake_pointTO> pageModel = stakePointMgr.queryResults(pageNo, pageSize, strWhere, null);
				jsonStr = SysConstant.toJsonStr(pageModel);
			}else if("importPoints".equals(act)){
				// ids is normalised by toIdList before the import, so a single bad id fails the
				// whole request with an empty body.
				String ids = toIdList(req.getParameter("ids"));
				jsonStr=stakePointMgr.importPoints(ids)+"";
			}else if("queryResultById".equals(act)){
				int id =RequestParamUtil.valueToInt(req.getParameter("id")) ;
				Stake_pointTO stakePoint = stakePointMgr.queryResult(id);
				jsonStr=SysConstant.toJsonStr(stakePoint);
			}else if("deletePoint".equals(act)){
				int id =RequestParamUtil.valueToInt(req.getParameter("id"));
				jsonStr=""+stakePointMgr.deleteData(id);
			}else if("clearData".equals(act)){
				jsonStr=""+ stakePointMgr.clearData();
			}else if("queryResultByCurrent".equals(act)){
				int id = RequestParamUtil.valueToInt( req.getParameter("id"));
				int flag = RequestParamUtil.valueToInt(req.getParameter("flag"));
				Stake_pointTO p = stakePointMgr.queryResultByCurrentStakePoint(id,flag);
				jsonStr = SysConstant.toJsonStr(p);
			}
			else if("saveData".equals(act)){
				Stake_pointTO sp = getDefaultParameter(req,Stake_pointTO.class);
				jsonStr = ""+ stakePointMgr.saveData(sp);
			}
			else if("addElementPointToStakePointStore".equals(act)){
				Stake_pointTO sp = stakePointMgr.addElementPointToStore(RequestParamUtil.valueToInt(req.getParameter("id")));
				jsonStr = SysConstant.toJsonStr(sp);
			}else if("queryNearPoint".equals(act)){
				Stake_pointTO stakePoint = stakePointMgr.queryNearPoint();
				jsonStr=SysConstant.toJsonStr(stakePoint);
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

	/**
	 * Splits on commas, trims each part and writes it back as a parsed integer, e.g. " 3, 07 ,12"
	 * gives "3,7,12"; null or empty input is returned unchanged. An empty part, as in "3,,7", or
	 * any non-numeric part throws NumberFormatException.
	 */
	private String toIdList(String ids){
		if(ids==null || "".equals(ids)){
			return ids;
		}
		StringBuilder sb = new StringBuilder();
		for(String part : ids.split(",")){
			// A comma is written only before the second and later ids, so the result never has a
			// leading or trailing separator.
			if(sb.length()>0){
				sb.append(',');
			}
			sb.append(Integer.parseInt(part.trim()));
		}
		return sb.toString();
	}

}
