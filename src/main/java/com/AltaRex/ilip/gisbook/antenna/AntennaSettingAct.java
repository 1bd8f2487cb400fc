/*
 * Request handler that dispatches on the act parameter. It can list, delete or update antennas,
 * save an antenna setting and link it to the current device setting, or return the current
 * setting. The response text is written in the finally block, so a failure or an unknown act still
 * sends whatever jsonStr holds, usually an empty string.
 */
package com.AltaRex.ilip.gisbook.antenna;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.AltaRex.ilip.gisbook.deviceSetting.DeviceSettingImpl;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class AntennaSettingAct extends BaseAction {

	@Override
	protected String execute2(HttpServletRequest request,
			HttpServletResponse httpServletResponse) throws Exception {
		String jsonStr = "";
		try {
			request.setCharacterEncoding("utf-8");
			String act = request.getParameter("act");
			AntennaSetting as = new AntennaSettingImpl();
			AntennaManage antMgr = new AntennaManageImpl();
			if ("getAntennaList".equals(act)) {
				List<AirwireMappingTO> antennalist = antMgr.queryData(AirwireMappingTO.class);
				jsonStr = SysConstant.toJsonStr(antennalist);
			}else if("deleteAntenna".equals(act)){
				int id = RequestParamUtil.valueToInt(request.getParameter("id"));
				// The response is the count returned by deleteData. Deleting an original antenna
				// throws, which leaves the body empty.
				jsonStr = ""+antMgr.deleteAntenna(id);
			}else if("updateAntenna".equals(act)){
				AirwireMappingTO antenna = getDefaultParameter(request, AirwireMappingTO.class);
				jsonStr = ""+antMgr.saveData(antenna);
			} else if ("saveAntennaSetting".equals(act)) {
				AirwireSettingTO asTO = getDefaultParameter(request, AirwireSettingTO.class);
				long res = as.setAntennaSettingParams(asTO);
				// A negative save result makes it retry with id 0 and keep the second result.
				if (res < 0) {
					asTO.setId(0);
					res = as.setAntennaSettingParams(asTO);
				}
				DeviceSettingTO ds = new DeviceSettingImpl().selectCurrentDeviceSetting();
				// Links the saved setting's id to the current device setting; this call also
				// raises the update flag.
				as.updateDeviceSettingData(ds.getId(), res);
				jsonStr = "" + res;
			}else if("getCurrentAntenna".equals(act)){
				AirwireSettingTO antennaSetting = as.selectCurrentAntennaSetting();
				jsonStr = SysConstant.toJsonStr(antennaSetting);
			}
		} catch (Exception e) {
			// The exception is printed and swallowed rather than passed on.
			e.printStackTrace();
			return null;
		} finally {
			httpServletResponse.getWriter().print(jsonStr);
		}
		return null;

	}

}
