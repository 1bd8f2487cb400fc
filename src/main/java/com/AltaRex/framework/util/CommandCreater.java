/*
 * Turns HTTP requests into GNSS receiver command text wrapped in a JSON result object. create
 * chooses a path from the request URI. Control-service requests read a JSON "params" value and add
 * data to it by service id. Device-setting requests pick a command builder by a numeric cmdId.
 * Both paths end in generateCommandResult, which stores the parameter object as a string under
 * "command" next to a service id and a command id. Most builders return CRLF-terminated receiver
 * lines, some assembled through CommandBuilder, and two static helpers wrap commands in a "<send
 * id='...'>" envelope instead.
 */
package com.AltaRex.framework.util;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.CoordinateException;
import cn.altarex.coord.Point;
import cn.altarex.coord.api.CoordinateType;
import cn.altarex.param.NMEA0183Config;
import cn.altarex.receiver.CommandBuilder;
import cn.altarex.receiver.base.BaseStationManager;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.CORSParams;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.constant.ReceiverModel;
import com.AltaRex.ilip.gisbook.antenna.AntennaSetting;
import com.AltaRex.ilip.gisbook.antenna.AntennaSettingImpl;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;
import com.AltaRex.ilip.gisbook.systemParam.SystemParamManageImpl;
import com.alibaba.fastjson.JSON;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建Command工具类
 * 
 */
public class CommandCreater implements ReceiverModel{

	/**
	 * These three keys name the fields of the result built by generateCommandResult; COMMAND_KEY
	 * also names the command text inside the inner parameter object.
	 */
	public static final String COMMAND_KEY = "command";//命令 key
	public static final String SERVICE_ID_KEY = "service_id";//业务id key
	public static final String COMMAND_ID_KEY = "command_id";//消息id key

	
	/**
	 * 获取Command命令
	 * @param res
	 * @param resp
	 * @return
	 * @throws Exception
	 */
	public JSONObject create(HttpServletRequest res, HttpServletResponse resp) throws Exception {
		// Strips the context path and every ".cmd" from the URI, so "/app/setDevies.cmd" under
		// context "/app" becomes "/setDevies"; getRequestURI excludes the query string, so it
		// never affects the match.
		String actName = res.getRequestURI().replace(res.getContextPath(), "").replace(".cmd", "");

		if ("/controlService".equals(actName)) {
			return createControlServiceCommand(res);
		} else if("/setDevies".equals(actName)){
			return createSettingDeviceCommand(res);
		}

		// Any other path yields null, so the caller gets no command object.
		return null;
	}

	
	
	/** 数据传输服务 */
	public static class Services {
		/** 业务id */
		public static final String SERVICE_ID_KEY = "service_id";
		/** 命令消息 */
		public static final String COMMAND_KEY = "command";
		/** 参数 */
		public static final String PARAMS_KEY = "params";
		/** 状态：打开 */
		public static final int STATUS_ON = 1;		
		/** 状态：关闭 */
		public static final int STATUS_OFF = 0;		
		/** 状态key */
		public static final String STATUS_KEY = "status";		
		/** 蓝牙名称key */
		public static final String BLUETOOTH_NAME_KEY = "bluetooth_name";
	
		/** 蓝牙状态     */
		public static final int BLUETOOTH_SERVICE = 1;
		/** 模拟数据     */
		public static final int SIMULATED_DATA_SERVICE = 2;
		/** 差分模式     */
		public static final int DIFF_MODE_SERVICE = 3;
		/** 设置设备     */
		public static final int SET_DEVICE_SERVICE = 4;
		/**
		 * Key under which the DIFF_MODE_SERVICE branch stores the port read from the
		 * DIFFDATASERVERPORT system parameter.
		 */
		public static final String PORT_KEY = "port";
	}

	
	//创建控制服务
	private JSONObject createControlServiceCommand(HttpServletRequest res)throws Exception {

		//取出参数
		String params = res.getParameter(Services.PARAMS_KEY);
		JSONObject paramsObj;
		try {
			// A malformed params value or a missing service_id raises JSONException, which is
			// caught below, so the method returns null instead of a result.
			paramsObj = new JSONObject(params);
			
			int serviceId = paramsObj.getInt(SERVICE_ID_KEY);
			// SIMULATED_DATA and BLUETOOTH both start the offset setting when status is on, but
			// only BLUETOOTH adds a start command; other ids echo paramsObj unchanged.
			switch (serviceId) {
				//模拟数据
				case Services.SIMULATED_DATA_SERVICE:
					int model = paramsObj.getInt(Services.STATUS_KEY);
					if(model==Services.STATUS_ON){//设置基站
						BaseStationManager.startSetOffset();
					}
					break;
					
				//启动差分服务
				case Services.BLUETOOTH_SERVICE:
					int status = paramsObj.getInt(Services.STATUS_KEY);
					if(status==Services.STATUS_ON){
						// Defaults to 1 (the STATUS_ON value) when receiver_model is missing or
						// not an int; the exception is only printed and the branch continues.
						int receiver_model = Services.STATUS_ON;
						//取出
						try {
							receiver_model = paramsObj.getInt("receiver_model");
						} catch (Exception e) {
							e.printStackTrace();
						}
						//获取差分命令
						paramsObj.put(Services.COMMAND_KEY, getStartParams(receiver_model).toString());
						// The start command, rover or base depending on whether receiver_model
						// equals MODEL_ROVER, is already stored under "command" in paramsObj
						// before the offset setting starts.
						BaseStationManager.startSetOffset();
					}
					break;
					
				//获取差分源
				case Services.DIFF_MODE_SERVICE:
					SystemParamManageImpl baseManager = new SystemParamManageImpl();
					// When the parameter is absent a bare Exception is thrown; it is not a
					// JSONException, so it escapes this method and create rather than producing
					// null.
					String diffPort = baseManager.selectValue("DIFFDATASERVERPORT").get("DIFFDATASERVERPORT");
					if (diffPort ==  null) {
						throw new Exception();
					}
					paramsObj.put(Services.PORT_KEY,diffPort);
					break;
				default:
					break;
			}
			// Control commands always use command id 0, with the possibly extended paramsObj as
			// payload.
			return generateCommandResult(serviceId, 0, paramsObj);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 生成消息
	 * @param serviceId
	 * @param commandId
	 * @param paramsObj
	 * @return
	 * @throws JSONException
	 */
	private JSONObject generateCommandResult(int serviceId, int commandId, JSONObject paramsObj) throws JSONException {
		// The inner object is stored as its string form, so "command" holds JSON text; for example
		// service 3 yields command_id 0, service_id 3 and command set to the text of paramsObj
		// including its port.
		JSONObject resObj = new JSONObject();
		resObj.put(COMMAND_ID_KEY, commandId);
		resObj.put(COMMAND_KEY, paramsObj.toString());
		resObj.put(SERVICE_ID_KEY, serviceId);
		return resObj;
	}

	
	
	
//---------------各种命令-------------	
	public final static String getReceiverFunctionRegisterListCmd(){
		// The same fixed line is sent by cmdId 10029 and wrapped by
		// getReceiverFunctionRegisterListIOCmd.
		return "log funcreglistb\r\n";
	}
	
	public static String getReceiverFunctionRegisterListIOCmd(){
		// Wraps the line as {"command": ...} and then in a service 4 envelope, giving "<send
		// id='4'>{...}</send>" with the CRLF escaped by JSON.
		JSONObject paramsObj = new JSONObject();
		try {
			paramsObj.put(COMMAND_KEY, getReceiverFunctionRegisterListCmd());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return encodeCmd(Services.SET_DEVICE_SERVICE, paramsObj.toString() );
	}
	
	public static String getBaseStationIOCmd(){
		JSONObject paramsObj = new JSONObject();
		try {
			// Uses rate 5, which the double parameter prints as "ontime 5.0".
			paramsObj.put(COMMAND_KEY,getRefStationBMessageCmd(5));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return encodeCmd(Services.SET_DEVICE_SERVICE, paramsObj.toString() );
	}

	/**
	 * 根据接收机类型获取差分命令
	 * @param receiver_model
	 * @return
	 */
	private StringBuffer getStartParams(int receiver_model){
		//1-车载二所，其他-基准站
		return (receiver_model ==MODEL_ROVER)?getRoverStartParams():getBaseStartParams();
	}

	/**
	 * 基站开始差分
	 * @return
	 */
	private StringBuffer getBaseStartParams() {
		// commModel 1 fixes com2 and baud 115200 without reading paramsObj, which is null here;
		// dataType null matches no log branch, so the result only resets ports, sets fix auto and
		// saves.
		return getSettingBaseStationModeCmd(null,1,1,false,null);
	}

	/**
	 * 车载二所开始差分
	 * @return
	 */
	private StringBuffer getRoverStartParams() {
		// commModel 4 selects com3 and reads nothing from the null paramsObj.
		return getSettingRoverStationCmd(4,null);
	}

	
	private JSONObject createSettingDeviceCommand(HttpServletRequest res) throws JSONException {
		String cmdStr = "cmdId";
		String val = res.getParameter(cmdStr);
		int cmdId = 0;
		// A missing or empty cmdId stays 0, which matches no case; a non-numeric value throws
		// NumberFormatException out of the method.
		if(val !=null && !"".equals(val)){
			cmdId = Integer.parseInt(val);
		}
		
		// Parsed once with fastjson and used only by the CORS cases 10021, 10022 and 10025 as a
		// CORSParams.
		com.alibaba.fastjson.JSONObject paramObj = JSON.parseObject(res.getParameter("params"));
		
		
		
		String cmd = null;
		// Each case yields receiver text for one cmdId; unlisted ids leave cmd null.
		switch (cmdId) {
		case 10001:
			cmd = getSettingRoverStationCmd(res).toString();
			break; 
		case 10002:
			cmd = getOnRadioCmd();
			break;
		case 10003:
			cmd = getRadioParamCmd();
			break;
		case 10004:
			cmd = getSettingRadioParamCmd(res);
			break;
		case 10005:
			cmd = getSettingBaseStationModeCmd(res).toString();
			break;
		case 10006:
			// 10006 passes the raw cmd parameter through unchanged.
			cmd = res.getParameter("cmd");
			break;
		case 10007:
			cmd = new CommandBuilder().set_datalink_radio("off");
			break;
		case 10008:
			cmd = getSetCutoffAngleCmd(res);
			break;
		case 10009:
			cmd = recordDataCmd(res);
			break;
		case 10010:
			cmd = unrecordDataCmd();
			break;
		case 10011:
			cmd = getPpkMarkerCmd(res);
			break;
		case 10012:
			cmd = getReceiverStaticCmd(res);
			break;
		case 10013:
			cmd = siteLeave();
			break;
		case 10014:
			// 10014 and 10015 differ only in the final line, freset versus reset, both after
			// switching the interface to compass mode.
			cmd = "interfacemode compass compass on\r\nfreset\r\n";
			break;
		case 10015:
			cmd = "interfacemode compass compass on\r\nreset\r\n";
			break;
		case 10016:
			cmd = getRefStationBMessage(res);
			break;
		case 10017:
			cmd = changeLogFrequency(res);
			break;
		case 10018:
			cmd = changeComBaud(res);
			break;
		case 10019:
			cmd = siteCancel();
			break;
		case 10020:
			cmd = getONGPRSCmd();
			break;
		case 10021:
			cmd = getDisconnectGPRSCORSDataCmd(JSON.toJavaObject(paramObj, CORSParams.class));
			break;
		case 10022:
			cmd = getDataSourceCmd(JSON.toJavaObject(paramObj, CORSParams.class));
			break;
		case 10025:
			cmd = getConnectGPRSCORSServerCmd(JSON.toJavaObject(paramObj, CORSParams.class));
			break;
		case 10026:
			cmd = getSetReceiverToGSMBaseCmd();
			break;
		case 10027:
			String basePhoneNo = res.getParameter("phoneNo");
			cmd	= getConnectGSMBaseCmd(basePhoneNo);
			break;
		case 10028:
			String licenseKey = res.getParameter("licenseKey");
			cmd	= getRegisterReceiverFunctionCmd(licenseKey);
			break;
		case 10029:
			cmd	= getReceiverFunctionRegisterListCmd();
			break;
		case 10030:
			String nmeaParams = res.getParameter("nmeaConfig");
			// When getNMEA0183Commands returns null, cmd stays null.
			NMEA0183Config config = JSON.parseObject(nmeaParams, NMEA0183Config.class);
			StringBuilder nmeaCmd = config.getNMEA0183Commands();
			if(nmeaCmd!=null){
				cmd = nmeaCmd.toString();
			}
			break;
		default:
			break;
		}
		
		JSONObject paramsObj = null;
		try {
			paramsObj = new JSONObject();
			paramsObj.put(COMMAND_KEY, cmd);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The cmdId is echoed as command id, and the service id is always SET_DEVICE_SERVICE (4).
		return generateCommandResult(Services.SET_DEVICE_SERVICE, cmdId, paramsObj);
	}

	private String getRegisterReceiverFunctionCmd(String licenseKey) {
		// The key is appended as given, e.g. "ABC" gives "FUNCTIONREG:ABC" plus CRLF.
		return "FUNCTIONREG:" + licenseKey + "\r\n";
	}

	private String getSetReceiverToGSMBaseCmd() {
		return "set datalink gsm server\r\n";
	}
	
	private String getConnectGSMBaseCmd(String basePhoneNo) {
		// The phone number is appended verbatim after the client keyword.
		return "set datalink gsm client "+ basePhoneNo + "\r\n";
	}

	private String getConnectGPRSCORSServerCmd(CORSParams corsParams) {
		StringBuffer cmdBuff = new StringBuffer();
		// The data-source line always comes first; model 1 is treated as rover and gets the
		// source-table login plus enabling the GPRS interface, while any other model gets only the
		// source-table line.
		cmdBuff.append(getDataSourceCmd(corsParams));
		boolean isRover = corsParams.getModel()==1;
		if(isRover ){
			cmdBuff.append(getDownloadGPRSCORSDataByInNetCmd(corsParams));
		}else{
			cmdBuff.append(getUploadGPRSDiffDataByInNetCmd(corsParams));
		}
		return cmdBuff.toString();
	}

	private String getDownloadGPRSCORSDataByInNetCmd(CORSParams corsParams) {
		StringBuffer cmdBuff = new StringBuffer();
		cmdBuff.append(getConnectGPRSCORSServerByInNetCmd(corsParams));
		cmdBuff.append("interfacemode gprs auto auto on\r\n");

		return cmdBuff.toString();
	}

	private String getConnectGPRSCORSServerByInNetCmd(CORSParams corsParams) {
		String format = "set datalink gprs cors srctable %s %s %s\r\n";//set datalink gprs cors srctable 源表 用户名 密码
		// Fills source table, user name and password in order, separated by spaces; Locale.ROOT
		// keeps the output independent of the server locale.
		return String.format(Locale.ROOT, format, corsParams.getSourceName(), corsParams.getUsername(), corsParams.getPassword());
	}

	private String getUploadGPRSDiffDataByInNetCmd(CORSParams corsParams) {
		// Upload and download share the same source-table line; only the download path adds the
		// interface switch.
		return getConnectGPRSCORSServerByInNetCmd(corsParams);
	}

	private String getDataSourceCmd(CORSParams corsParams) {
		String protocol = "TCP";
		// Model 1 connects as Client and any other model as Server, always over TCP; e.g. port
		// 2101 with model 1 ends the line with "2101 TCP Client".
		String s = corsParams.getModel()==1?"Client":"Server";
		String format = "set datalink gprs cors param %s %s %d %s %s\r\n";//set datalink gprs cors param APN IP 端口 TCP 主客
		return String.format(Locale.ROOT, format, corsParams.getAPN().getAPN(),corsParams.getIp(),corsParams.getPort(),protocol,s);
	}

	private String getDisconnectGPRSCORSDataCmd(CORSParams cp) {
		int model = cp.getModel();
		StringBuffer cmdBuff = new StringBuffer();
		//1模块为终端
		if(model ==1){
			// Only model 1 first returns the GPRS interface to compass mode; every model then
			// disconnects and saves the configuration.
			cmdBuff.append("interfacemode gprs compass compass on\r\n");
		}
		cmdBuff.append("tst setcors disconn\r\n");
		cmdBuff.append(new CommandBuilder().saveconfig());
		return cmdBuff.toString();
	}

	private String getONGPRSCmd() {
		CommandBuilder cmdBuilder = new CommandBuilder();
		// The setter results are ignored here; the lines collect in the builder and getCommand
		// returns them, with radio off before GPRS on.
		cmdBuilder.set_datalink_radio("off");
		cmdBuilder.set_datalink_gprs("on");
		StringBuilder cmdBuff = cmdBuilder.getCommand();
		return cmdBuff.toString();
	}

	/**
	 * 更改波特率	
	 * @param res
	 * @return
	 */
	private String changeComBaud(HttpServletRequest res) {
		String com = res.getParameter("com");
		String baud = res.getParameter("baud");
		// Both com and baud must be integer strings, or Integer.valueOf throws
		// NumberFormatException.
		return new CommandBuilder().baud(Integer.valueOf(com), Integer.valueOf(baud));
	}

	/**
	 * 更改bestposb数据的输出频率	
	 * @param res
	 * @return
	 */
	private String changeLogFrequency(HttpServletRequest res) {
		String val = res.getParameter("message_frequency");
		float frequency = 1;
		// A missing or empty rate falls back to 1; otherwise it is parsed as a float, so "0.5" is
		// accepted.
		if(val !=null && !"".equals(val)){
			frequency = Float.valueOf(val);
		}else{
			frequency = 1;
		}
		return new CommandBuilder().log("bestposb", frequency);
	}

	/**
	 * 返回基准站消息
	 * @param res
	 * @return
	 */
	private String getRefStationBMessage(HttpServletRequest res) {
		String val = res.getParameter("message_frequency");
		int frequency = 5;
		// A missing or empty rate falls back to 5; any other value must be an integer string.
		if(val !=null && !"".equals(val)){
			frequency = Integer.parseInt(val);
		}else{
			frequency = 5;
		}
		return getRefStationBMessageCmd(frequency);
	}

	/**
	 * 生成查询基准站信息的命令
	 * @param frequency
	 * @return
	 */
	private static String getRefStationBMessageCmd(double frequency) {
		// The interface is switched to compass and the old refstationb log is cancelled before
		// logging again; the double parameter makes rate 5 print as "ontime 5.0".
		StringBuffer cmdBuff = new StringBuffer();
		//首先将接口模式切换为罗盘，查询基站信息
		cmdBuff.append("interfacemode compass compass on\r\n");
		//在查询基站信息前须将上次log信息取消
		cmdBuff.append("unlog refstationb\r\n");
		cmdBuff.append("log refstationb ontime " + frequency + "\r\n");
		return cmdBuff.toString();
	}

	private String getReceiverStaticCmd(HttpServletRequest res) {
		int status = RequestParamUtil.valueToInt(res.getParameter("status"));
		StringBuilder cmd = new StringBuilder();
		// Status 1 emits "set static off" then "set static on"; status 0 emits only off, and any
		// other value only on.
		if (status == 1) {
			cmd.append("set static off\r\n");
		}
		cmd.append("set static " + (status==0?"off":"on") + "\r\n");
		return cmd.toString();
	}

	/**
	 * PPK打标
	 * @param res
	 * @return
	 */
	private String getPpkMarkerCmd(HttpServletRequest res) {
		StringBuilder ppkMarkCmdBuilder = new StringBuilder();
		String siteName = res.getParameter("siteName");
		@SuppressWarnings("unused")
		String siteNumber  =  res.getParameter("siteNumber");
		double antHeight = RequestParamUtil.valueToDouble(res.getParameter("antHeight"));
		int antType = RequestParamUtil.valueToInt(res.getParameter("antType"));
		
		
		
		// Example: siteName "A1", antHeight 1.5 and antType 2 give "site enter A1",
		// "siteupdateantheight set 1.5" and "siteupdateanttype set 2", each ending in CRLF.
		ppkMarkCmdBuilder.append("site enter").append(" ").append(siteName).append("\r\n");
		ppkMarkCmdBuilder.append("siteupdateantheight").append(" set ").append(antHeight).append("\r\n");
		ppkMarkCmdBuilder.append("siteupdateanttype").append(" set ").append(antType).append("\r\n");
		return ppkMarkCmdBuilder.toString();
	}
	
	/**
	 * 离开打标 
	 */
	public String siteLeave(){
		// Sent by cmdId 10013; siteCancel below is sent by 10019.
		return "site leave"+"\r\n";
	}
	/**
	 * 取消打标
	 **/
	public String siteCancel(){
		return "site cancel"+"\r\n";
	}
	
	/**
	 * 取消存储
	 * @return
	 */
	private String unrecordDataCmd() {
		// Stops the range log and the three raw ephemeris logs; recordDataCmd prepends this so
		// each recording starts with these logs stopped.
		StringBuilder builder = new StringBuilder();
		builder.append("unlog rangecmpb\r\n");
		builder.append("unlog rawephemb\r\n");
		builder.append("unlog glorawephemb\r\n");
		builder.append("unlog bd2rawephemb\r\n");
		return builder.toString();
	}
	
	/**
	 * 存储消息
	 * @param res
	 * @return
	 */
	private String recordDataCmd(HttpServletRequest res) {
		// Rate in Hz, default 1; as a double, "2" prints as "ontime 2.0" in the timed logs.
		String val = res.getParameter("message_frequency");// Hz
		double frequency = 1;
		if(val !=null && !"".equals(val)){
			frequency = Double.parseDouble(val);
		}else{
			frequency = 1;
		}

		StringBuffer buffer= new StringBuffer();
		//取消所有存储命令
		buffer.append(unrecordDataCmd());
		buffer.append("log satmsg ontime " + frequency + "\r\n");//卫星数量和仰角
		buffer.append("log bestposb ontime " + frequency + "\r\n");//bestpos
		buffer.append("log rangecmpb ontime " + frequency + "\r\n");//卫星数据
		// The ephemeris logs use onchanged instead of the timed rate.
		buffer.append("log rawephemb onchanged\r\n");//GPS星历
		buffer.append("log glorawephemb onchanged\r\n");//GLONASS星历
		buffer.append("log bd2rawephemb onchanged\r\n");//BD2星历
		buffer.append("log gloephemerisb onchanged\r\n");//GLONASS星历

		return buffer.toString();
	}

	/**
	 * 设置截至角
	 * @param res
	 * @return
	 */
	private String getSetCutoffAngleCmd(HttpServletRequest res) {
		String cutoffAngle = res.getParameter("cutoffAngle");
		// The same angle goes to both the ecutoff and gloecutoff lines.
		return "ecutoff " + cutoffAngle + "\r\n" + "gloecutoff " + cutoffAngle + "\r\n";
	}

	/**
	 * 打开电台
	 */
	private String getOnRadioCmd() {
		// Order is GPRS off, radio on, then save; getCommand returns the lines the builder
		// collected.
		CommandBuilder cmdBuilder = new CommandBuilder();
		cmdBuilder.set_datalink_gprs("off");
		cmdBuilder.set_datalink_radio("on");
		cmdBuilder.saveconfig();
		StringBuilder cmdBuff = cmdBuilder.getCommand();
		return cmdBuff.toString();
	}
	
	/**
	 * 读取电台参数
	 */
	private String getRadioParamCmd() {
		// Appends a fixed radio frame after the radio-on sequence, so the radio is enabled before
		// the read.
		return getOnRadioCmd() + "$$00118" + "readpara" + "*28\r\n";
	}
	
	
	/**
	 * 设置车载二所 
	 * @param res
	 * @return
	 */
	private StringBuffer getSettingRoverStationCmd(HttpServletRequest res) {
		// Request parameters are flattened into a fastjson object; a missing comm_model reads as
		// 0.
		com.alibaba.fastjson.JSONObject paramsObj = toParamsObj(res);
		
		int commModel = paramsObj.getIntValue("comm_model");
		return getSettingRoverStationCmd(commModel, paramsObj);
	}

	private static com.alibaba.fastjson.JSONObject toParamsObj(HttpServletRequest res) {
		com.alibaba.fastjson.JSONObject paramsObj = new com.alibaba.fastjson.JSONObject();
		// getParameter returns only the first value of each name, so every entry is a single
		// string.
		for (Object key : res.getParameterMap().keySet()) {
			String name = (String) key;
			paramsObj.put(name, res.getParameter(name));
		}
		return paramsObj;
	}


	/**
	 * 设置车载二所 
	 * @param commModel
	 * @param paramsObj
	 * @return
	 */
	private StringBuffer getSettingRoverStationCmd(
			int commModel,
			com.alibaba.fastjson.JSONObject paramsObj) {
		// cmdBuffer is a format template: %1$S is filled with com at the end and upper-cased, e.g.
		// com3 gives "interfacemode COM3 compass compass on".
		StringBuffer cmdBuffer = new StringBuffer();

		//0. 关闭所有接口
		cmdBuffer.append("interfacemode %1$S compass compass on\r\n");
		
		//1. 取消所有日志输出
		cmdBuffer.append("unlogall\r\n");
	
		//2.验后解，设备默认为浮点解
		cmdBuffer.append("fix none\r\n");
		
		//3.设置输出logs
		cmdBuffer.append("log satmsg ontime 1\r\n");//卫星数量和仰角
		// Both timed logs run at 1 Hz whatever the request holds.
		cmdBuffer.append("log bestposb ontime 1\r\n");//bestpos
		
		String com = "com2";
		String gprs = "gprs";
		String radio = "com2";
		//4.根据通讯方式设置接口
		switch (commModel) {
		//蓝牙
		case 0:
			// Mode 0 takes the port number from the "com" parameter, e.g. "1" gives com1.
			com = "com" + paramsObj.getString("com");
			String baud = paramsObj.getString("baud");
			break;
		case 1:
			com = radio;
			// Modes 1, 2 and 3 also open their port in auto mode; modes 0 and 4 only change which
			// port the first line names.
			cmdBuffer.append("interfacemode com2 auto auto on\r\n");
			break;
		case 2:
			com = "com1";
			String baud2 = paramsObj.getString("baud");
			
			//打开有线接口
			cmdBuffer.append("interfacemode com1 auto auto on\r\n");
			break;
		case 3:
			com = gprs;
			//打开GPRS接口
			cmdBuffer.append("interfacemode gprs auto auto on\r\n");
			break;
		case 4:
			com = "com3";
			break;
		default:
			// Unknown modes fall back to the radio port com2.
			com = radio;
			break;
		}
		
		//6.内存中的参数写到设备flash中去
		cmdBuffer.append(new CommandBuilder().saveconfig());
		
		// The template is formatted only here, after com is known; any other '%' in the appended
		// text would also be read as a format sequence.
		return new StringBuffer(String.format(Locale.ROOT, cmdBuffer.toString(), com));
	}

	
	
	/**
	 * 设置基站开始差分
	 * @param res
	 * @return
	 */
	private StringBuffer getSettingBaseStationModeCmd(HttpServletRequest res) {
		
		// fastjson converts the string values: "true" sets fix_position, a missing flag is false
		// and missing numbers are 0.
		com.alibaba.fastjson.JSONObject paramsObj = toParamsObj(res);
		
		boolean fix_position = paramsObj.getBooleanValue("fix_position");
		String dataType = paramsObj.getString("dataType");
		int message_frequency = paramsObj.getIntValue("message_frequency");
		int commModel = paramsObj.getIntValue("comm_model");
		return getSettingBaseStationModeCmd(dataType, commModel, message_frequency, fix_position, paramsObj);
	}
	
	/**
	 * 设置基站开始差分
	 * @param dataType
	 * @param commModel
	 * @param message_frequency
	 * @param fix_position
	 * @param paramsObj
	 * @return
	 */
	private StringBuffer getSettingBaseStationModeCmd(
			String dataType,
			int commModel, int message_frequency, boolean fix_position,
			com.alibaba.fastjson.JSONObject paramsObj) {
		
		StringBuffer buff = new StringBuffer();
		String com = null;
		//波特率
		String baud = null;
		
		// Unlike the rover method, modes 1 and 2 also set a baud rate, fixed at 115200 for com2
		// and taken from the request for com1; unknown modes use com3.
		switch (commModel) {
		//蓝牙
		case 0:
			
			break;
		case 1:
			com = "com2";
			baud = "115200";
			break;
		case 2:
			com = "com1";
			baud = paramsObj.getString("baud");
			break;
		case 3:
			com = "gprs";
			break;
		case 4:
			com = "com3";
			break;
		default:
			com = "com3";
			break;
		}
		
		
		//1.首先关闭所有接口
		buff.append(String.format(Locale.ROOT, "interfacemode %1$S compass compass on\r\n", com));
		
		// The position mode is cleared here; the later branch sets either fix auto or fix
		// position.
		buff.append("fix none\r\n");
		
		//2.准备设置com1波特率
		if ("com1".equals(com)) {
			// Only com1 gets a baud line, e.g. "com com1 9600".
			buff.append("com " + com + " " + baud + "\r\n");
		}
		
		// Logs on the chosen port and on com1 are both cleared before new logs are added.
		buff.append("unlogall " + com + "\r\n");
		
		// unlog all com1
		buff.append("unlogall com1\r\n");
		//3.根据位置模式判断
		if(!fix_position){
			//自动模式
			buff.append("fix auto\r\n");
		}else{
			//指定基站
			//自定义
			
			View_feature_pointTO fixedPoint = JSON.parseObject(paramsObj.getString("fixedPoint"),View_feature_pointTO.class);
			// Current-plane coordinates are converted to WGS84 BLH first, and a failed conversion
			// becomes an IllegalStateException; other coordinate types are used as given.
			int coordType = fixedPoint.getCoord_type();
			Point covertedFixedPnt = fixedPoint;
			if( coordType == CoordinateType.CURRENT_PLANE.coordinateType ){
				try {
					covertedFixedPnt = CoordinateConverter.currentCoordinateToWGS84BLH(fixedPoint);
				} catch (CoordinateException e) {
					throw new IllegalStateException("fixed point conversion to WGS84 failed", e);
				}
			}
			double B = covertedFixedPnt.getB();
			double L = covertedFixedPnt.getL();
			double H = covertedFixedPnt.getH();
			
			try {
				// Adds the antenna height from the current setting to H; if that lookup throws,
				// the error is printed and H keeps the point height.
				H += AntennaSetting.calculateAntennaTotalHeightByAntennaParams( new AntennaSettingImpl().getCurrentAntennaSetting());
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Undulation is set to 0 before the fix position line, which carries B, L and the
			// adjusted H in Java's default double text.
			buff.append("undulation user 0\r\n");
			buff.append("fix position " + B + " " + L + " " + H + "\r\n");
			
		}
		
		
		
		// Only the four listed data types add logs; null or any other value leaves the command
		// without output logs.
		if ( "RTCM 3.0".equals(dataType) ) {
			
			//5.设置输出logs
			buff.append("log " + com + " " + "rtcm1004b" + " ontime " + message_frequency + "\r\n");//GPS卫星测量数据
			buff.append("log " + com + " " + "rtcm1012b" + " ontime " + message_frequency + "\r\n");//GLONASS卫星测量数据
			
			// Station and antenna messages run at offsets from the base rate: with rate 1, 1004b
			// and 1012b use 1, 1005b uses 5 and 1033b uses 10.
			buff.append("log " + com + " " + "rtcm1005b" + " ontime " + (message_frequency + 4) + "\r\n");//基准站信息
			
			buff.append("log " + com + " " + "rtcm1033b" + " ontime " + (message_frequency + 9) + "\r\n");//接收机 天线描述文本
		} else if ("RTCM3(BDS)".equals(dataType)) {
			//5.设置输出logs
			
			if(commModel == 3){
				// GPRS (mode 3) uses getRTCM3BDSLogsNotPacket at rate 1; other modes use
				// getRTCM3BDSLogsPacket at rate 3.0.
				buff.append( getRTCM3BDSLogsNotPacket (com, 1 ) );
			}else{
				buff.append( getRTCM3BDSLogsPacket (com, 3.0f) );
			}
			
		} else if ("RTCM 2.3".equals(dataType)) {
			
			// RTCM 2.3 and CMR use fixed rates, 5 for the reference message and 1 for the
			// observation message, ignoring message_frequency.
			buff.append("log "+ com + " rtcm3b ontime 5" + "\r\n");
			buff.append("log "+ com + " rtcm1819b ontime 1"+ "\r\n");

		} else if ("CMR".equals(dataType)) {
			buff.append("log "+ com + " cmrrefb ontime 5" + "\r\n");
			buff.append("log "+ com + " cmrobsb ontime 1"+ "\r\n");
		}
		// Every path ends by saving the configuration.
		buff.append("saveconfig"+"\r\n");
		return buff;
	}
	
	private StringBuilder getRTCM3BDSLogsNotPacket(String com, float message_frequency) {
		// The three observation logs share the given rate; this differs from getRTCM3BDSLogsPacket
		// only in passing no extra int argument.
		CommandBuilder cmdBuilder = new CommandBuilder();
		cmdBuilder.log(com, "rtcm1004b", message_frequency);
		cmdBuilder.log(com, "rtcm1104b", message_frequency);
		cmdBuilder.log(com, "rtcm1012b", message_frequency);
		//设置为每5s 一次
		cmdBuilder.log(com, "rtcm1005b", 5f);
		return cmdBuilder.getCommand();
	}
	
	private StringBuilder getRTCM3BDSLogsPacket(String com, float message_frequency) {
		CommandBuilder cmdBuilder = new CommandBuilder();
		cmdBuilder.log(com, "rtcm1004b", message_frequency);
		// Extra arguments 1 and 2 go to CommandBuilder.log for 1104b and 1012b; 1004b gets none.
		cmdBuilder.log(com, "rtcm1104b", message_frequency,1);
		cmdBuilder.log(com, "rtcm1012b", message_frequency,2);
		//设置为每5s 一次
		cmdBuilder.log(com, "rtcm1005b", 5f);
		return cmdBuilder.getCommand();
	}

	/**
	 * 设置数传电台波特率、信道、功率、频率、协议、通讯模式
	 * @param res
	 * @return
	 */
	private String getSettingRadioParamCmd(HttpServletRequest res) {
		//加上功率
		String protocol = res.getParameter("protocol");
		// Model "1" forces power to 1; otherwise power must be a numeric string, or parseDouble
		// throws below.
		String model = res.getParameter("model");
		String frequency = res.getParameter("frequency");
		// A missing frequency defaults to 460.05; the decimal point is removed from the formatted
		// value before it joins the payload.
		if(frequency !=null && !"".equals(frequency)){
			frequency = NumberFormatUtil.format(Double.parseDouble(frequency), 4).replace(".", "");
		}else{
			frequency = NumberFormatUtil.format(460.05, 4).replace(".", "");
		}
		String power = res.getParameter("power");
		if("1".equals(model)){
			power = "1";
		}
		// The payload joins frequency, model, protocol and the integer part of power, e.g. power
		// "2.7" contributes "2".
		String str = frequency+model+protocol+(int)Double.parseDouble(power);
		// The length is written as unpadded upper-case hex, e.g. a 12-character payload gives
		// "$$0000C" followed by the payload.
		String cmd  = "$$0000"+Integer.toHexString(str.length()).toUpperCase(Locale.ROOT) + str;
		// The checksum covers every byte before '*', including "$$", and is upper-cased; the
		// finished frame follows the radio-on sequence.
		String xor = xor(cmd.getBytes());
		xor = xor.toUpperCase(Locale.ROOT);
		cmd = cmd + "*"+xor+"\r\n";
		return getOnRadioCmd() + cmd;
	}
	
	/**
	 * 异或
	 * @param bytes
	 * @return
	 */
	public static String xor(byte[]  bytes){
		// Starts from the first byte and XORs in the rest, e.g. "AB" gives 0x41^0x42, printed
		// "03"; an empty array returns "01" from the initial value.
		int xor = 1;
		for(int i = 0; i< bytes.length;i++){
			if(i==0){
				xor = bytes[i];
				continue;
			}
			xor = xor ^ bytes[i];
		}
		// Bytes above 0x7F are sign-extended, so two hex digits are certain only for ASCII input.
		return String.format(Locale.ROOT, "%02x", xor);
	}

	/**
	 * 将参数封装为 &lt;send id='serviceId'&gt;paramsStr&lt;/send&gt; 格式的命令
	 * @param serviceId
	 * @param paramsStr
	 * @return
	 */
	public static String encodeCmd(int serviceId,String paramsStr){
		StringBuffer commandBuff = new StringBuffer();
		// paramsStr is inserted without escaping, e.g. encodeCmd(4, "x") gives "<send
		// id='4'>x</send>".
		commandBuff.append("<send id='"+ serviceId + "'>").append(paramsStr).append("</send>");
		
		return commandBuff.toString();
	}

}
