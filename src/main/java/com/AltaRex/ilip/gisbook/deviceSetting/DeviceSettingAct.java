/*
 * Serves device-setting requests through one servlet action. The act parameter picks a branch,
 * which reads request parameters, calls the DeviceSetting service, the receiver or the
 * base-station manager, and turns the result into JSON or a plain number. Saving a setting with
 * its connection runs in a fixed order: saveConnectParams saves the connection record first, and
 * the id it returns is stored in the setting before the setting is saved or deleted. Every branch
 * only assigns jsonStr. The finally block writes it, so failures are printed to the console and
 * the client gets whatever text was built, which stays empty when a branch fails before assigning
 * it.
 */
package com.AltaRex.ilip.gisbook.deviceSetting;

import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;
import cn.altarex.receiver.base.BaseStationManager;

import com.AltaRex.framework.entity.Connect3GTO;
import com.AltaRex.framework.entity.ConnectBtTO;
import com.AltaRex.framework.entity.ConnectComTO;
import com.AltaRex.framework.entity.ConnectWifiTO;
import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.AltaRex.framework.entity.DeviceUseParameterTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class DeviceSettingAct extends BaseAction {

	@Override
	protected String execute2(HttpServletRequest request,
			HttpServletResponse httpServletResponse) throws Exception {
		// Starts empty, so an unknown act or a failure before any assignment sends an empty body.
		String jsonStr="";
		String act = null;
		try{
			// Must run before the first getParameter call so that parameters are decoded as UTF-8.
			request.setCharacterEncoding("utf-8");
			act = request.getParameter("act");
			// A fresh service, and with it fresh DAOs and a receiver, is built for each request.
			// Nothing is shared between calls.
			DeviceSetting ds = new DeviceSettingImpl();
			IReceiver receiver = new Receiver();
			
			if("getDeviceSettingList".equals(act)){//获取设备设置列表
				List<DeviceSettingTO> dsList = ds.selectDeviceSettingList();
				jsonStr = SysConstant.toJsonStr(dsList);
				
			}else if("initDeviceSettingPage".equals(act)){//初始化页面
				// Gathers the tables the page needs under the keys deviceSetting, connect3G,
				// connectBt, connectCom, connectWifi and deviceMapping. If any query throws, none
				// of the map is sent.
				Map<String, List<?>> map = new HashMap<String, List<?>>();
				List<?> dsList = ds.selectDeviceSettingList();
				System.out.println("--------------");
				System.out.println("table deviceSetting ok");
				System.out.println("--------------");
				map.put("deviceSetting", dsList);
				
				dsList = ds.selectConnect3GList();
				map.put("connect3G", dsList);
				System.out.println("--------------");
				System.out.println("table connect3G ok");
				System.out.println("--------------");
				
				dsList = ds.selectConnectBtList();
				map.put("connectBt", dsList);
				System.out.println("--------------");
				System.out.println("table connectBt ok");
				System.out.println("--------------");
				
				dsList = ds.selectConnectComList();
				map.put("connectCom", dsList);
				System.out.println("--------------");
				System.out.println("table connectCom ok");
				System.out.println("--------------");
				
				dsList = ds.selectConnectWifiList();
				map.put("connectWifi", dsList);
				System.out.println("--------------");
				System.out.println("table connectWifi ok");
				System.out.println("--------------");
				
				dsList = ds.selectDeviceMappingList();
				map.put("deviceMapping", dsList);
				System.out.println("--------------");
				System.out.println("table deviceMapping ok");
				System.out.println("--------------");
				
				System.out.println("--------------");
				System.out.println("map2json  Start");
				System.out.println("--------------");
				jsonStr = SysConstant.toJsonStr(map);
				System.out.println("--------------");
				System.out.println("map2json  end");
				System.out.println("--------------");
			}else if("saveConnectParams".equals(act)){
				String connectType=request.getParameter("connectType");
				String params=request.getParameter("params");
				// params packs fields separated by #LC#. For Bluetooth, part 0 is the id and part
				// 1 the serial number, so 7#LC#ABC saves id 7 with sn ABC. Fewer than two parts
				// throws and leaves the response empty.
				String[] param=params.split("#LC#");
				if("bt".equals(connectType)){
					ConnectBtTO bt=new ConnectBtTO();
					bt.setId(Integer.valueOf(param[0]));
					bt.setSn(param[1]);
					jsonStr=""+ ds.saveConnectBt(bt);
				}else if("com".equals(connectType)){

				}else if("wifi".equals(connectType)){

				}else if("3g".equals(connectType)){

				}
			}else if("saveDeviceSetting".equals(act)){//保存设备设置列表
				DeviceSettingTO dsTO = new DeviceSettingTO();
				String value = request.getParameter("id");
				// A missing numeric parameter becomes 0. An empty or non-numeric one makes
				// Integer.valueOf throw, which aborts the branch.
				dsTO.setId(value==null?0:Integer.valueOf(value));
				value = request.getParameter("name");
				dsTO.setName(value);
				value = request.getParameter("device_id");
				dsTO.setDevice_id(value==null?0:Integer.valueOf(value));
				value = request.getParameter("connectType");
				dsTO.setConnectType(value ==null?0:Integer.valueOf(value));
				value = request.getParameter("connect_id");
				dsTO.setConnect_id(value ==null?0:Integer.valueOf(value));
				value = request.getParameter("paramWhenStart");
				dsTO.setParamWhenStart(value);
				value = request.getParameter("useAs");
				dsTO.setUseAs(value ==null?0:Integer.valueOf(value));
				value = request.getParameter("diffData_id");
				dsTO.setDiffData_id(value==null?0:Integer.valueOf(value));
				value = request.getParameter("airWireSetting_ID");
				dsTO.setAirWireSetting_ID(value==null?0:Integer.valueOf(value));
				value = request.getParameter("delete_mark");
				dsTO.setDelete_mark(value==null?0:Integer.valueOf(value));
				
				// A delete_mark of 1 turns the save into a delete by id, and the response is the
				// number the service returns.
				if(dsTO.getDelete_mark()==1){
					jsonStr=""+ ds.deleteDeviceSetting(dsTO.getId());					
				}else{
					jsonStr=""+ ds.saveDeviceSetting(dsTO);
				}
			}else if("getDataTypeList".equals(act)){
				List<DataTypeTO> dataTypeList = ds.selectDataTypeList();
				jsonStr =SysConstant.toJsonStr(dataTypeList);
			}else if("getDeviceInitParameter".equals(act)){
				String deviceModel = request.getParameter("deviceModel");
				String useAs = request.getParameter("useAs");
				// Both deviceModel and useAs must be present and non-empty. Otherwise an empty
				// JSON array is sent without querying.
				if(deviceModel != null && useAs != null && !"".equals(deviceModel)  && !"".equals(useAs)){
					// Single quotes in the model are doubled to keep it inside the SQL literal.
					// useAs is parsed as an int, so a non-numeric value throws and the response
					// stays empty.
					List<DeviceUseParameterTO> paramList = ds.selectDeviceUseParameter("deviceModel='"+deviceModel.replace("'", "''")+"' and useAs="+Integer.parseInt(useAs));
					jsonStr =SysConstant.toJsonStr(paramList);
				}else{
					jsonStr ="[]";
				}
			}else if("saveDeviceSetting_connect".equals(act)){//保存设备设置列表
				DeviceSettingTO dsTO = new DeviceSettingTO();
				String value = request.getParameter("id");
				dsTO.setId(value==null?0:Integer.valueOf(value));
				value = request.getParameter("connectType");
				dsTO.setConnectType(value ==null?0:Integer.valueOf(value));
				// The connection is saved before the setting so the setting can point at it. A
				// negative result throws inside saveConnectParams, which skips the setting save
				// below.
				long connect_id=saveConnectParams(request,httpServletResponse,dsTO.getId(),dsTO.getConnectType(),ds);
				// The long id returned by the save is narrowed to int to fit the setting's
				// connect_id field.
				dsTO.setConnect_id((int)connect_id);
				
				value = request.getParameter("name");
				dsTO.setName(value);
				value = request.getParameter("device_id");
				dsTO.setDevice_id(value==null?0:Integer.valueOf(value));
				
				value = request.getParameter("paramWhenStart");
				dsTO.setParamWhenStart(value);
				value = request.getParameter("useAs");
				dsTO.setUseAs(value ==null?0:Integer.valueOf(value));
				value = request.getParameter("diffData_id");
				dsTO.setDiffData_id(value==null?0:Integer.valueOf(value));
				value = request.getParameter("airWireSetting_ID");
				dsTO.setAirWireSetting_ID(value==null?0:Integer.valueOf(value));
				value = request.getParameter("delete_mark");
				dsTO.setDelete_mark(value==null?0:Integer.valueOf(value));
				
				if(dsTO.getDelete_mark()==1){
					jsonStr=""+ ds.deleteDeviceSetting(dsTO.getId());					
				}else{
					jsonStr=""+ ds.saveDeviceSetting(dsTO);
				}
			}
			else if("getReceiverVersion".equals(act)){
				jsonStr = receiver.getVersionInfo();
			}
			else if("getBaseStationPosition".equals(act)){
				// Sends the stored base-station point as is. The getCurrentBaseStationInfo branch
				// also adds the plane distance to the receiver.
				jsonStr=SysConstant.toJsonStr(BaseStationManager.getCurrentBaseStation());
			}else if("getCurrentBaseStationInfo".equals(act)){
				jsonStr = SysConstant.toJsonStr(ds.getCurrentBaseStationInfo());
			}
		}catch(Exception e){
			// Exceptions are only printed; the finally block still writes jsonStr.
			e.printStackTrace();
		}finally{
			System.out.println("act="+act);
			System.out.println("jsonStr="+jsonStr);
			System.out.println("Class="+getClass().getName());
			// Runs for every act, including unknown ones and failures, so a body is always
			// written, possibly empty.
			httpServletResponse.getWriter().print(jsonStr);
		}
		return null;
	}

	/**
	 * Saves the connection record for connectType from request parameters and returns the id the
	 * service reports. Example: setting 5 is stored with connectType 1 and connect_id 12. A
	 * request with connectType 1 saves a Bluetooth record with id 12. A request with connectType 2
	 * gets 0 from the check and saves a Wi-Fi record with id 0.
	 */
	private long saveConnectParams(HttpServletRequest req,
			HttpServletResponse resp, int id, int connectType, DeviceSetting ds) throws Exception {
		
		// Stays 0 for a connectType outside 0 to 3, because no case matches.
		long result=0;
		String value;
		// Yields 0 when the setting is missing or its type differs; a failed lookup throws.
		id = ds.checkDeviceSettingConnectIsChanged(id,connectType);
		//判断连接类型是否发生了改变

			switch (connectType) {
	        case 0: // com
	        	ConnectComTO com = new ConnectComTO();
	        	com.setId(id);
	        	value = req.getParameter("baud");
	        	com.setBaud(value);
	        	value = req.getParameter("comNo");
	        	// Unlike in execute2, a missing or empty comNo becomes 0 here rather than
	        	// throwing.
	        	com.setComNo(value==null||"".equals(value)?0:Integer.parseInt(value));
	        	result = ds.saveConnectCom(com);
	            break;
	        case 1: // Bt
	        	ConnectBtTO bt = new ConnectBtTO();
	        	bt.setId(id);
	        	bt.setSn(req.getParameter("sn"));
	        	result = ds.saveConnectBt(bt);
	            break;
	        case 2: // Wifi
	        	ConnectWifiTO wifi = new ConnectWifiTO();
	        	wifi.setId(id);
	        	value = req.getParameter("ip");
	        	wifi.setIp(value);
	        	value = req.getParameter("port");
	        	wifi.setPort(value);
	        	value = req.getParameter("userId");
	        	wifi.setUserId(value);
	        	value = req.getParameter("password");
	        	wifi.setPassword(value);
	        	value = req.getParameter("connectType1");
	        	// connectType1 holds the connection's own type, separate from the setting's
	        	// connectType that chose this case. A missing or empty value gives 0.
	        	wifi.setConnectType(value==null||"".equals(value)?0:Integer.parseInt(value));
	        	result = ds.saveConnectWifi(wifi);
	            break;
	        case 3: // 3G
	        	Connect3GTO threeG = new Connect3GTO();
	        	threeG.setId(id);
	        	value = req.getParameter("ip");
	        	threeG.setIp(value);
	        	value = req.getParameter("port");
	        	threeG.setPort(value);
	        	value = req.getParameter("userId");
	        	threeG.setUserId(value);
	        	value = req.getParameter("password");
	        	threeG.setPassword(value);
	        	value = req.getParameter("connectType1");
	        	threeG.setConnectType(value==null||"".equals(value)?0:Integer.parseInt(value));
	        	result = ds.saveConnect3G(threeG);
	            break;
	        }
		// A negative id from the service becomes an exception, which ends the request with an
		// empty response and leaves the setting unsaved.
		if(result < 0){
			throw new Exception();
		}
		return result;
	}


}
