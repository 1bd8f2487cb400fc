/*
 * Handles requests keyed by the act parameter. saveBaseDataSetting stores a BaseDataTO and can
 * also store a fixed base point and link the saved record to a device setting. getBaseData returns
 * one record as JSON. The finally block always prints jsonStr, so any failure sends "" or whatever
 * value jsonStr held when the exception was thrown. An unknown act also sends "".
 */
package com.AltaRex.ilip.gisbook.baseData;

import com.AltaRex.framework.entity.BaseDataTO;
import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.AltaRex.ilip.gisbook.deviceSetting.DeviceSettingImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class BaseDataSettingAct extends BaseAction {

	@Override
	protected String execute2(HttpServletRequest request, HttpServletResponse response) throws Exception {
		//默认返回空的结果
		String jsonStr = "";
		
		try {
			String act = request.getParameter("act");
			BaseDataSetting bds = new BaseDataSettingImpl();
			ResultsManage rm = new ResultsManageImpl();
			
			if ("saveBaseDataSetting".equals(act)) {
				BaseDataTO baseData = getDefaultParameter(request, BaseDataTO.class);
				// In fixed-position mode, a base station point is generated from the submitted
				// point and its id is stored on the record. Any failure is only printed, so saving
				// still goes ahead without that id.
				if (baseData.getFixed_position()==BaseDataSetting.FIXED_POSITION) {
					View_feature_pointTO fixedPoint = baseData.getFixedPoint();
					try {
						String pointName = fixedPoint.getName();
						DeviceSettingImpl dsi = new DeviceSettingImpl();
						DataTypeTO dataType = dsi.selectDataType(baseData.getDataTypeId());
						String dataTypeName = dataType.getDataType();
						View_feature_pointTO basePoint = rm.generateBaseStation(dataTypeName,pointName, fixedPoint);
						baseData.setFixed_point_id(basePoint.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				long res = bds.saveData(baseData);
				// A positive res is taken as the new record id and is linked to the device setting
				// with use type 0. A non-numeric deviceSetting_id throws after the save, which
				// leaves jsonStr as "".
				if (res>0) {
					String strValue = request.getParameter("deviceSetting_id");
					if (strValue!=null && !"".equals(strValue)) {
						int ds_id = Integer.valueOf(strValue);
						if(ds_id > 0) {
							int useAs = 0;
							DeviceSettingImpl dsi = new DeviceSettingImpl();
							dsi.updateDeviceSettingData(ds_id, useAs, res);
						}
					}
				}
				// Sends back the id or code returned by saveData as text.
				jsonStr = res+"";
			} else if ("getBaseData".equals(act)) {
				Class<BaseDataTO> c = BaseDataTO.class;
				int id = RequestParamUtil.valueToInt(request.getParameter("id"));
				// Uses the inherited two-argument queryData, not the one-argument override that
				// attaches the fixed point.
				BaseDataTO baseData = bds.queryData(c, id);
				jsonStr = SysConstant.toJsonStr(baseData);
			}
		}catch(Exception e){
			e.printStackTrace();
			return null;
		} finally {
			//输出查询结果
			response.getWriter().print(jsonStr);
		}
		return null;
	}
	

}
