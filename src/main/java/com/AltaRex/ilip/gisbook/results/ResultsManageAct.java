/*
 * Serves point-result requests by branching on the "act" parameter and calling a ResultsManage
 * that is built fresh for each request. It writes either a JSON rendering of the returned data or
 * the string form of a numeric result. Input comes from single parameters, from
 * getDefaultParameter bound to a point entity, or from a JSON parameter object. An unknown act
 * writes an empty body, any exception is printed and also answered with an empty body, the writer
 * is closed in every case, and null is returned.
 */
package com.AltaRex.ilip.gisbook.results;

import cn.altarex.receiver.DiffType;

import com.AltaRex.framework.entity.PageModel;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ResultsManageAct extends BaseAction{

	@Override
	protected String execute2(HttpServletRequest req, HttpServletResponse resp)
			throws Exception {
		try{
			ResultsManage rm = new ResultsManageImpl(true);
			
			String act = req.getParameter("act");
			String jsonStr = "";
			if("pointResults".equals(act)){
				int pageSize = Integer.parseInt(req.getParameter("pageSize"));
				int pageNo = Integer.parseInt(req.getParameter("pageNo"));
				boolean isLoadFeature = this.isLoadFeature(req);
				// The base filter keeps rows that have a feature and are not marked deleted; the
				// type and name conditions below are appended with AND.
				String strWhere = "feature_id NOT NULL AND DELETE_MARK=0 ";
				
				String pointType = req.getParameter("pointType");
				String searchText = req.getParameter("searchText");
				if(pointType !=null && !"".equals(pointType)){
					// pointType is parsed before it is appended, so a non-integer value throws and
					// the request answers empty. Type 8 also matches 9: "8" adds " and
					// (pointType=8 or pointType=9)", while "3" adds " and pointType=3".
					int pt = Integer.parseInt(pointType);
					if(pt == 8){
						strWhere+=" and (pointType="+pointType +" or pointType=9)";
					}else{
						strWhere+=" and pointType="+pointType;	
					}
				}if(searchText!=null && !"".equals(searchText)){
					// Single quotes in the search text are doubled so the text stays inside the
					// SQL string literal, e.g. a'b becomes a''b.
					strWhere+= " AND NAME LIKE '%"+searchText.replace("'", "''")+"%'";
				}
				
				PageModel<View_feature_pointTO> pageModel = rm.queryPointResults(pageNo,pageSize, isLoadFeature, strWhere, null);
				jsonStr = SysConstant.toJsonStr(pageModel);
			}
			else if("queryPointsByIDs".equals(act)){

				// ids is read as a JSON array of point ids, e.g. "[3,7]".
				JSONArray ids = JSON.parseArray(req.getParameter("ids"));
				jsonStr = SysConstant.toJsonStr(rm.queryDataByIDS(ids));
			}else if ("queryCachePoints".equals(act)){
				int pointId = Integer.parseInt(req.getParameter("currentId"));
				int type = Integer.parseInt(req.getParameter("type"));
				int id = Integer.parseInt(req.getParameter("id"));
				
				View_feature_pointTO[] pointList = rm.queryCachePoints(pointId,id,type);
				jsonStr = SysConstant.toJsonStr(pointList);
			}
			else if("queryPointById".equals(act)){
				int id = RequestParamUtil.valueToInt( req.getParameter("id"));
				View_feature_pointTO point = rm.queryPointResults(id);
				jsonStr = SysConstant.toJsonStr(point);
			}
			else if("queryBaseById".equals(act)){
				int id = RequestParamUtil.valueToInt( req.getParameter("id"));
				View_feature_pointTO point = rm.queryBase(id);
				jsonStr = SysConstant.toJsonStr(point);
			}
			else if("deletePoint".equals(act)){
				int id =RequestParamUtil.valueToInt(req.getParameter("id"));
				jsonStr = ""+rm.deleteData(View_feature_pointTO.class,id);
			}
			else if("savePoint".equals(act)){
				View_feature_pointTO p = getDefaultParameter(req, View_feature_pointTO.class);
				// Saved points are always stored as type 8 with DiffType NONE, whatever the
				// request carried for these two fields.
				p.setPointType(8);
				p.setDiffType(DiffType.NONE.intVal());
				jsonStr = ""+ rm.saveResults(p);
			}
			else if("pointCategoryList".equals(act)){
				List<PointCategory> pointCatList = rm.queryPointCategoryList();
				jsonStr = SysConstant.toJsonStr(pointCatList);
			}
			else if("pointCategoryListByPointType".equals(act)){
				int pointType = RequestParamUtil.valueToInt(req.getParameter("pointType"));
				List<PointCategory> pointCatList = rm.queryPointCategoryList(pointType);
				jsonStr = SysConstant.toJsonStr(pointCatList);
			}
			else if("pointCategoryDataOfNotHaveCurrentPointBase".equals(act)){
				int currentPointId = RequestParamUtil.valueToInt(req.getParameter("currentPointId"));
				List<PointCategory> pointCatList = rm.queryPointCategoryOfNotHaveCurrentPointBase(currentPointId);
				jsonStr = SysConstant.toJsonStr(pointCatList);
			}
			else if("pointCategoryOfPoints".equals(act)){
				
				int pageSize = Integer.parseInt(req.getParameter("pageSize"));
				int pageNo = Integer.parseInt(req.getParameter("pageNo"));
				int pointType = RequestParamUtil.valueToInt(req.getParameter("pointType"));
				// The base station id is taken from the "id" parameter.
				int baseId = RequestParamUtil.valueToInt(req.getParameter("id"));
				PageModel<View_feature_pointTO> pageModel = rm.queryCategoryOfPoints(pageNo, pageSize, pointType,baseId);
				jsonStr = SysConstant.toJsonStr(pageModel);
			}
			
			else if("pointAdjustCategoryOfPoints".equals(act)){
				
				int pageSize = Integer.parseInt(req.getParameter("pageSize"));
				int pageNo = Integer.parseInt(req.getParameter("pageNo"));
				int pointType = RequestParamUtil.valueToInt(req.getParameter("pointType"));
				int adjustPointType = RequestParamUtil.valueToInt(req.getParameter("adjustPointType"));
				int baseId = RequestParamUtil.valueToInt(req.getParameter("id"));
				PageModel<View_feature_pointTO> pageModel = rm.queryPointAdjustCategoryOfPoints(pageNo, pageSize,adjustPointType ,pointType,baseId);
				jsonStr = SysConstant.toJsonStr(pageModel);
			}
			else if("adjustBaseStation".equals(act)){
				JSONObject params = getParametersObj(req);
				int currentPointId =  params.getIntValue("currentStationId");
				// targetPoint arrives as a JSON string nested in the parameter object and is bound
				// to Point; fastjson's getIntValue gives 0 when currentStationId is absent.
				Point targetPnt =  JSON.parseObject(params.getString("targetPoint"), Point.class);
				
				long res = rm.adjustBaseStation(currentPointId,targetPnt);
				jsonStr = ""+res;
			}
			else if("updateBaseStation".equals(act)){
				View_feature_pointTO point = getDefaultParameter(req, View_feature_pointTO.class);
				jsonStr = String.valueOf( rm.updateBaseStation(point));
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
	 * Returns true when loadFeature is absent or empty and false for any other value, even
	 * "false"; the result is passed on as isQueryFeatureString.
	 */
	private boolean isLoadFeature(HttpServletRequest req){
		String val = req.getParameter("loadFeature");
		return val==null || "".equals(val);
	}
	
	
}
