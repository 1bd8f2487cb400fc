/*
 * Serves coordinate requests by reading the "act" request parameter, calling the coordinate,
 * projection, ellipsoid or EGM model library that matches it, and writing one text body (JSON or a
 * plain value) to the response. The writer is always closed afterwards, and the method returns
 * null after writing the body itself. The private helpers each build a transfer object (datum,
 * parameter list, horizontal or vertical check) from request parameters, turning numeric text into
 * numbers through RequestParamUtil.
 */
package com.AltaRex.ilip.gisbook.coordinateManager;

import cn.altarex.adjust.impl.EGMModelManagerImpl;
import cn.altarex.coord.entity.Ellipsoid;

import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.entity.Parameter;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.Sdo_datumsTO;
import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;
import com.AltaRex.framework.entity.Sdo_vertical_checkTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class CoordinateManagerAct extends BaseAction {
	
	/**
	 * Title: execute2<br>
	 * Description: 坐标管理相关操作<br>
	 */
	@Override
	protected String execute2(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// Any exception is printed and turned into an empty body.
		try {
			// New manager instances are created for each request, so no state is kept between
			// calls here.
			cn.altarex.coord.api.CoordinateManager coordMgr = new cn.altarex.coord.impl.CoordinateManagerImpl();
			cn.altarex.coord.api.ProjectionManager projMgr = new cn.altarex.coord.impl.ProjectionManagerImpl();
			String act = request.getParameter("act");
			// str starts empty, so acts with no output and any unknown or missing act (null act
			// fails every equals test) answer with an empty body.
			String str = "";
			if("originalCoordinateList".equals(act)){
				// no output for this action
			}else if("coordinate".equals(act)){
				String coordinateName = request.getParameter("coordinateName");
				str = SysConstant.toJsonStr(coordMgr.queryCoordinateByName(coordinateName));
			}else if("datum".equals(act)){
				
			}else if("ellipsoidList".equals(act)){
				cn.altarex.coord.impl.EllipsoidManagerImpl ellMgr = new cn.altarex.coord.impl.EllipsoidManagerImpl();
				List<Ellipsoid> list = ellMgr.getAll();
				str = SysConstant.toJsonStr(list);
			}else if("getProjectionParamsByProjectionName".equals(act) || "getProjectParamsByConvId".equals(act)){
				// no output for these actions
			}else if("coordinateNameExsit".equals(act)){
				String coordinateName = request.getParameter("coordinateName");
				str = String.valueOf(coordMgr.exist(coordinateName));
			}else if("deleteCoordinate".equals(act)){
				// The CSID text is turned into an int by RequestParamUtil, and the result is
				// concatenated into plain text.
				str = "" + coordMgr.delete(RequestParamUtil.valueToInt(request.getParameter("CSID")));
			}else if("queryCoordinateByCountry".equals(act)){
				Country c = getDefaultParameter(request, Country.class);
				str = SysConstant.toJsonStr(coordMgr.queryCoordinateByCountry(c));
			}else if("addPredefinedCoordinate".equals(act)){
				// The request body holds one JSON object with a "country" key and a "coordinate"
				// key, and each is converted to its own type by fastjson.
				JSONObject param = getDefaultParameter(request, JSONObject.class);
				Country c = param.getObject("country", Country.class);
				Sdo_CS cs = param.getObject("coordinate", Sdo_CS.class);
				// String.valueOf sends the result as plain text rather than JSON.
				str = String.valueOf(coordMgr.addPredefinedCoordinate(c, cs));
			}else if("addUserDefinedCoordinate".equals(act)){
				Sdo_CS cs = getDefaultParameter(request, Sdo_CS.class);
				str = String.valueOf(coordMgr.addUserDefinedCoordinate(cs));
			}else if("queryUserDefinedCoordinate".equals(act)){
				List<Sdo_CS> csList = coordMgr.queryUserDefinedCoordinate();
				str = SysConstant.toJsonStr(csList);
			}else if("saveCoordinate".equals(act)){
				Sdo_CS cs = getDefaultParameter(request, Sdo_CS.class);
				str = String.valueOf(coordMgr.saveCoordinate(cs));
			}else if("projectionList".equals(act)){
				str = SysConstant.toJsonStr(projMgr.getAll());
			}else if("queryHeightAnomaly".equals(act)){
				str = SysConstant.toJsonStr(new EGMModelManagerImpl().getEGMAdjustResult());
			}
			
			// Every branch only sets str, so this single print is the one place the body is
			// written.
			response.getWriter().print(str);
		} catch (Exception e) {
			e.printStackTrace();
			response.getWriter().print("");
		}finally{
			// Runs after both the success and the error path, so the writer is closed whatever
			// happened.
			response.getWriter().close();
		}
		return null;
	}
	
	/**
	 * Title: getDatums<br>
	 * Description: 获取Datum相关参数<br>
	 */
	private Sdo_datumsTO getDatums(HttpServletRequest request){
		Sdo_datumsTO d = new Sdo_datumsTO();
		// Nine request fields go in: the id, the name, three shifts, a scale and three rotations.
		d.setDatum_id(RequestParamUtil.valueToInt(request.getParameter("datum_id")));
		d.setDatum_name(request.getParameter("datum_name"));
		d.setShift_x(RequestParamUtil.valueToDouble(request.getParameter("shift_x")));
		d.setShift_y(RequestParamUtil.valueToDouble(request.getParameter("shift_y")));
		d.setShift_z(RequestParamUtil.valueToDouble(request.getParameter("shift_z")));
		d.setScale_adjust(RequestParamUtil.valueToDouble(request.getParameter("scale_adjust")));
		d.setRotate_x(RequestParamUtil.valueToDouble(request.getParameter("rotate_x")));
		d.setRotate_y(RequestParamUtil.valueToDouble(request.getParameter("rotate_y")));
		d.setRotate_z(RequestParamUtil.valueToDouble(request.getParameter("rotate_z")));
		return d;
	}
	/**
	 * Title: getParameter<br>
	 * Description: 获取Parameter相关参数<br>
	 */
	private List<Parameter> getParameter(HttpServletRequest request,List<Parameter> paramList) throws Exception{
		List<Parameter> newParamList = new ArrayList<Parameter>();
		// Only the id and a new value are copied into each new Parameter, and the list passed in
		// is left unchanged.
		for(Parameter parameter : paramList){
			Parameter p = new Parameter();
			p.setParameterId(parameter.getParameterId());
			// The parameter id, written as a decimal string, is the request parameter name, so id
			// 12 is read from the request parameter "12".
			String paramVal = request.getParameter("" + parameter.getParameterId());
			p.setValue(RequestParamUtil.valueToDouble(paramVal));
			newParamList.add(p);
		}
		return newParamList;
	}
	/**
	 * Title: getHorizontalCheck<br>
	 * Description: 获取Sdo_horizontal_checkTO相关参数<br>
	 */
	private Sdo_horizontal_checkTO getHorizontalCheck(HttpServletRequest request){
		Sdo_horizontal_checkTO hc = new Sdo_horizontal_checkTO();
		// Horizontal check fields use the "hc_" prefix and vertical ones use "vc_", so both can
		// come from one request without name clashes.
		hc.setId(RequestParamUtil.valueToInt(request.getParameter("hc_id")));
		hc.setEasting_origin(RequestParamUtil.valueToDouble(request.getParameter("hc_eastingOrigin")));
		hc.setNorthing_origin(RequestParamUtil.valueToDouble(request.getParameter("hc_northingOrigin")));
		hc.setNorthing_translation(RequestParamUtil.valueToDouble(request.getParameter("hc_northingTranslation")));
		hc.setEasting_translation(RequestParamUtil.valueToDouble(request.getParameter("hc_eastingTranslation")));
		hc.setScale_adjust(RequestParamUtil.valueToDouble(request.getParameter("hc_scaleAdjust")));
		// Unlike the other fields here, rotation is read from the parameter "rotate", which has no
		// prefix.
		hc.setRotate(RequestParamUtil.valueToDouble(request.getParameter("rotate")));
		return hc;
	}
	/**
	 * Title: getVerticalCheck<br>
	 * Description: 获取Sdo_vertical_checkTO相关参数<br>
	 */
	private Sdo_vertical_checkTO getVerticalCheck(HttpServletRequest request){
		Sdo_vertical_checkTO vc = new Sdo_vertical_checkTO();
		// The id comes from "vc_id", and the origins, slopes and check constant are read as
		// doubles.
		vc.setId(RequestParamUtil.valueToInt(request.getParameter("vc_id")));
		vc.setEasting_origin(RequestParamUtil.valueToDouble(request.getParameter("vc_eastingOrigin")));
		vc.setNorthing_slope(RequestParamUtil.valueToDouble(request.getParameter("vc_northingSlope")));
		vc.setNorthing_origin(RequestParamUtil.valueToDouble(request.getParameter("vc_northingOrigin")));
		vc.setEasting_slope(RequestParamUtil.valueToDouble(request.getParameter("vc_eastingSlope")));
		vc.setCheck_constant(RequestParamUtil.valueToDouble(request.getParameter("vc_checkConstant")));
		return vc;
	}
}
