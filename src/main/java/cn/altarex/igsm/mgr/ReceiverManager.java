/*
 * Sends receiver commands and queries over HTTP as static calls and keeps no state between them.
 * Most commands fill a map with a cmdId number plus keys from DeviceCommand and go through request
 * to a DeviceAction. Queries use DeviceSettingAction or PositionAction and parse the reply string
 * in an ExecuteResultCallBack before handing results to one of the callback interfaces declared at
 * the end. Remote service switching instead goes through controlRemoteService with a JSON object
 * under "params".
 */
package cn.altarex.igsm.mgr;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.ControlServiceAction;
import cn.altarex.igsm.web.DeviceAction;
import cn.altarex.igsm.web.DeviceSettingAction;
import cn.altarex.igsm.web.PositionAction;
import cn.altarex.param.NMEA0183Config;
import cn.altarex.receiver.ReceiverLog;

import com.AltaRex.framework.entity.APN;
import com.AltaRex.framework.entity.BaseGuideInfo;
import com.AltaRex.framework.entity.BaseStationInfo;
import com.AltaRex.framework.entity.CORSParams;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.ReceiverFunction;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.CmdID;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功  能：接收机控制中心
 */
public class ReceiverManager implements CPlusJSONConstants.CPlusJSONPublicConstants {

	/**
	 * Fire-and-forget form: no result callback is given, so the reply is ignored.
	 */
	private final static void request(Map<String, Object> params) {
		request(params, null);
	}

	/**
	 * Every map-based command ends here; the map becomes the DeviceAction's parameters, and
	 * resultAction, which may be null, receives the reply text.
	 */
	private final static void request(Map<String, Object> params, ExecuteResultCallBack resultAction) {
		HttpUtil.request(new DeviceAction(params), resultAction);
	}

	/**
	 * 发送指令
	 * @param cmd
	 */
	public final static void sendCmd(String cmd) {
		// An empty string sends nothing; a null cmd is not equal to "" and so is sent as the
		// command value.
		if (!"".equals(cmd)) {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put(DeviceCommand.CMD_ID, 10006);
			params.put(DeviceCommand.CMD, cmd);
			ReceiverManager.request(params, null);
		}
	}

	/**
	 * 设置无线电波传输方式
	 * @param action
	 */
	public final static void onRadio(ExecuteResultCallBack action) {
		// The action callback gets the raw reply text; no parsing is done here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10002);
		ReceiverManager.request(params, action);
	}

	/**
	 * 查询无线电波当前参数
	 * @param action
	 */
	public final static void getRadioParam(ExecuteResultCallBack action) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10003);
		ReceiverManager.request(params, action);
	}

	/**
	 * 设置无线电波的频率及协议格式
	 * @param protocol
	 * @param model
	 * @param frequency
	 * @param power
	 * @param action
	 */
	public static void setRadioParam(int protocol,int model,double frequency,double power,ExecuteResultCallBack action) {
		// All four values go as separate keys alongside command id 10004 and are not range-checked
		// here.
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10004);
		params.put(DeviceCommand.PROTOCOL, protocol);
		params.put(DeviceCommand.MODEL, model);
		params.put(DeviceCommand.FREQUENCY, frequency);
		params.put(DeviceCommand.POWER, power);
		ReceiverManager.request(params, action);
	}

	/**
	 * 设置接收机域值
	 * @param params
	 * @param action
	 */
	public final static void setReceiverMode(Map<String, Object> params, ExecuteResultCallBack action) {
		// Sends the caller's map unchanged, so the caller must put the cmdId and any other keys in
		// it.
		ReceiverManager.request(params, action);
	}

	/**
	 * 设置内置蓝牙接口发送数据的频率
	 * @param params
	 * @param resultAction
	 */
	public final static void setSendMode(Map<String, Object> params, ExecuteResultCallBack resultAction) {
		// A null map is replaced by an empty one; otherwise the caller's own map gets cmdId 10001
		// written into it.
		if (params == null) params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10001);
		ReceiverManager.request(params, resultAction);
	}

	/**
	 * 御载接收机wifi业务，断开无线局域网连接
	 */
	public final static void disconnectRadio() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10007);
		ReceiverManager.request(params, null);
	}

	public static void freset() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10014);
		ReceiverManager.request(params, null);
	}

	public static void reset() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10015);
		ReceiverManager.request(params, null);
	}

	public static void setCuttoffAngle(int cutoffAngle) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10008);
		params.put(DeviceCommand.CUTOFF_ANGLE, cutoffAngle);
		ReceiverManager.request(params, null);
	}

	/**
	 * 获取点位置
	 * @param resultAction
	 */
	public final static void getPointPosition(ExecuteResultCallBack resultAction) {
		// Unlike the map-based commands, the position query goes through PositionAction with no
		// parameters.
		HttpUtil.request(new PositionAction(), resultAction);
	}

	/**
	 * 获取接收机版本信息
	 */
	public static void getReceiverVersionInfo() {
		HttpUtil.request(new DeviceSettingAction("getReceiverVersion"), new ExecuteResultCallBack() {

			@Override
			public void onResult(String m) {
				// Only a reply whose status is 1 updates the stored version info from its result
				// object; other statuses, empty replies and malformed JSON leave it unchanged.
				if (!TextUtil.isEmpty(m)) {
					try {
						JSONObject res = new JSONObject(m);
						int status = res.getInt("status");
						switch (status) {
						case 1:
							JSONObject obj = res.getJSONObject("result");
							Receiver.setReceiverVersionInfo(obj);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	/**
	 * 发送数据收集指令
	 * @param frequency
	 */
	public final static void logRefStationB(Integer frequency) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10016);
		// With a null frequency the message frequency key is left out and only the command id is
		// sent.
		if (frequency != null) params.put(DeviceCommand.MESSAGE_FREQUENCY, frequency);
		ReceiverManager.request(params, null);
	}

	/**
	 * 修改坐标数据回传频率
	 * @param frequency
	 */
	public final static void changeLogFrequency(double frequency) {
		// Also changes PositionAct's local polling interval so both use the same value, e.g. 0.5
		// gives a 500 ms poll and message frequency 0.5 sent to the receiver.
		PositionAct.setSleepTime(frequency);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10017);
		params.put(DeviceCommand.MESSAGE_FREQUENCY, frequency);
		ReceiverManager.request(params, null);
	}

	/**
	 * 修改波特率
	 * @param com
	 * @param baud
	 */
	public final static void changeBaud(int com,int baud) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10018);
		params.put(DeviceCommand.COM, com);
		params.put(DeviceCommand.BAUD, baud);
		ReceiverManager.request(params, null);
	}

	/**
	 * 开始RINEX保存
	 * @param messageFrequency 采集间隔，单位秒
	 */
	public static void sendRecordMessage(double messageFrequency) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10009);
		// The interval is sent as given in seconds; the PPK writer passes its settings' message
		// interval here when it starts writing.
		params.put(DeviceCommand.MESSAGE_FREQUENCY, messageFrequency);
		ReceiverManager.request(params, null);
	}

	/**
	 * 停止RINEX保存
	 */
	public static void sendUnrecordMessage() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10010);
		ReceiverManager.request(params, null);
	}

	/**
	 * 开启静态模式
	 * @param status
	 */
	public static void sendReceiverStatic(Receiver.Status status) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10012);
		// Sent as the numeric value from Status.intVal; the PPK writer sends ON when it starts and
		// OFF when it stops.
		params.put(DeviceCommand.STATUS, status.intVal());
		ReceiverManager.request(params, null);
	}

	/**
	 * 控制PC Service并启停其它服务
	 * @param params
	 */
	public static void controlRemoteService(JSONObject params) {
		Map<String, Object> ps = new HashMap<String, Object>();
		// The JSON object is sent as one string under the key "params", not as separate fields.
		ps.put("params", params.toString());
		HttpUtil.request(new ControlServiceAction(ps), null);
	}

	/**
	 * 远程控制接收机连接
	 * @param btName
	 * @param status
	 */
	@Deprecated
	public static void controlRemoteBlueTooth(String btName, Receiver.Status status) {
		JSONObject jsonObj = new JSONObject();
		try {
			// A JSONException is only printed, so a partly filled object is still sent.
			jsonObj.put("service_id", 1);
			jsonObj.put("status", status.intVal());
			jsonObj.put("bluetooth_name", btName);
			// 1 for a rover and 0 otherwise.
			jsonObj.put("receiver_model", Receiver.isRover() ? 1 : 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		controlRemoteService(jsonObj);
	}

	/**
	 * 控制模拟服务开启（模拟数据发送）
	 * @param status
	 */
	@Deprecated
	public final static void controlSimulatedData(Receiver.Status status) {
		// Sends the service 1 request with a null name and OFF first, then the service 2 request
		// with the given status.
		controlRemoteBlueTooth(null, Receiver.Status.OFF);
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("service_id", 2);
			jsonObj.put("status", status.intVal());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		controlRemoteService(jsonObj);
	}

	/**
	 * 远程控制服务是否差分
	 * @param status
	 */
	@Deprecated
	public static void controlRemoteDiffStatus(Receiver.Status status) {
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("service_id", 3);
			jsonObj.put("status", status.intVal());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		controlRemoteService(jsonObj);
	}

	/**
	 * 从GPRS基站获取当前电台位置信息
	 * @param callback
	 */
	public final static void getBaseStationPosition(final BaseStationPositionCallback callback) {
		HttpUtil.request(new DeviceSettingAction("getBaseStationPosition"), new ExecuteResultCallBack() {

			@Override
			public void onResult(String res) {
				// An empty reply gives onPosition(null), otherwise the parsed Point; callback is
				// called without a null check, so it must be non-null.
				if (!TextUtil.isEmpty(res)) {
					Point point = JSONUtil.parseObject(res, Point.class);
					callback.onPosition(point);
				} else {
					callback.onPosition(null);
				}
			}
		});
	}

	/**
	 * 从后台CORS基站获取基站信息（由PC Service取基站编号）
	 * @param callback
	 */
	public final static void getCurrentBaseStationInfo(final CurrentBaseStationInfoCallback callback) {

		HttpUtil.request(new DeviceSettingAction("getCurrentBaseStationInfo"), new ExecuteResultCallBack() {

			@Override
			public void onResult(String res) {

				// A parsed object yields onPosition then onGuideInfo, in that order; an empty
				// reply or a null parse result yields only onNoBase.
				if (!TextUtil.isEmpty(res)) {
					BaseStationInfo base = JSONUtil.parseObject(res, BaseStationInfo.class);
					if (base != null) {
						callback.onPosition(base.getBaseStation());
						callback.onGuideInfo(base.getGuideInfo());
					} else callback.onNoBase();
				} else {
					callback.onNoBase();
				}
			}
		});
	}

	/**
	 * 在流动端向基站获取源列表
	 * @param ip 节点IP
	 * @param port 端口
	 * @param callback
	 */
	public final static void getSourceListFromRover(APN apn, String ip, int port, int dataFormat, final GetSourceListCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10022);

		CORSParams corsParams = new CORSParams(ip, port, apn, dataFormat);
		// The CORS parameters go as one JSON string under "params", as in the other network
		// commands.
		params.put("params", JSONUtil.toJSONString(corsParams));

		ReceiverManager.request(params, new ExecuteResultCallBack() {

			@Override
			public void onResult(String m) {
				// Errors carry -9999 when the reply is empty or does not parse, and the reply's
				// own status when it parses but is not 1; both go through callError, which skips a
				// null callback.
				if (TextUtil.isEmpty(m)) {
					callError(-9999);
				} else {
					com.alibaba.fastjson.JSONObject jsonObj = JSONUtil.parseObject(m);
					int status = -9999;
					if (jsonObj != null) {
						status = jsonObj.getIntValue("status");
						if (status == 1) {
							JSONArray array = jsonObj.getJSONObject("result").getJSONArray("sourceList");
							// The sourceList array inside result becomes the list handed to
							// onSourceList.
							List<String> sourceList = JSON.toJavaObject(array, List.class);
							if (callback != null) {
								callback.onSourceList(sourceList);
							}
							return;
						}
					}
					callError(status);
				}
			}

			private void callError(int status) {
				if (callback != null) callback.onError(status);
			}
		});
	}

	/**
	 * 启动网络RTK服务
	 * @param ip 节点IP
	 * @param port 端口
	 * @param mountpoint 源名称
	 */
	public static void connnectInNetCors(APN apn, String ip, int port, int dataFormat, String user, String pwd, String mountpoint) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10025);

		// Unlike getSourceListFromRover, this CORSParams also carries user, password and
		// mountpoint, and the request has no result callback.
		CORSParams corsParams = new CORSParams(ip, port, user, pwd, mountpoint, apn, dataFormat);
		params.put("params", JSONUtil.toJSONString(corsParams));

		// Uses the one-argument request, so the reply is ignored.
		ReceiverManager.request(params);
	}

	/**
	 * 进行GPRS模式连接
	 */
	public final static void onGPRSModel() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10020);

		ReceiverManager.request(params);
	}

	/**
	 * 网络CORS断连、GPRS断连
	 * @param isRover 是否流动端
	 */
	public static void disconnectInNetCORS(boolean isRover) {
		// The model sent is 1 for a rover and 0 otherwise; the rest of CORSParams stays as its
		// no-argument constructor sets it.
		int model = isRover?1:0;

		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10021);

		CORSParams corsParams = new CORSParams();
		corsParams.setModel(model);
		params.put("params", JSONUtil.toJSONString(corsParams));

		ReceiverManager.request(params);
	}

	/**
     * 设置为GSM基站
     */
	public static void setReceiverToGSMBase() {
		// Uses command id 10026 with no phone number; connectGSMBase sends the same id with a
		// phoneNo key added.
		Map<String,Object> params = new HashMap<String,Object>();;
    	params.put(DeviceCommand.CMD_ID, 10026);
    	ReceiverManager.request(params);
	}

	/**
	 * 连接电台
	 * @param basePhoneNo
	 */
	public static void connectGSMBase(String basePhoneNo) {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(DeviceCommand.CMD_ID, 10026);
		params.put("phoneNo", basePhoneNo);
		ReceiverManager.request(params);
	}

	/**
	 * 接收机注册功能
	 *
	 * @param callback
	 */
	public static void registerReceiverFunction(String licecseKey, final BooleanCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10028);
		params.put("licenseKey", licecseKey);
		ReceiverManager.request(params, new ExecuteResultCallBack() {
			@Override
			public void onResult(String m) {
				boolean result = false;
				try {
					// parseBoolean does not throw and gives true only for the text "true" in any
					// letter case, so empty, null or other replies report false.
					result = Boolean.parseBoolean(m);
				} catch (Exception e) {
					e.printStackTrace();
				}
				callback.onResult(result);
			}
		});
	}

	/**
	 * 查询接收机功能列表
	 *
	 * @param callback
	 */
	public static void getReceiverFunctionList(final ReceiverFunctionListCallback callback) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10029);
		ReceiverManager.request(params, new ExecuteResultCallBack() {

			@Override
			public void onResult(String m) {

				if (TextUtil.isEmpty(m)) {
					// callback has no null check here. Status falls back to -9999 when the reply
					// does not parse, and only status 1 reads result.funRegList into
					// ReceiverFunction objects.
					callback.onError(-9999);
				} else {
					com.alibaba.fastjson.JSONObject jsonObj = JSONUtil.parseObject(m);
					int status = jsonObj != null ? jsonObj.getIntValue("status") : -9999;
					if (status == 1) {
						JSONArray array = jsonObj.getJSONObject("result").getJSONArray("funRegList");
						List<ReceiverFunction> funList = JSONUtil.toJavaList(array, ReceiverFunction.class);
						callback.onFunctionList(funList);
					} else {
						callback.onError(status);
					}
				}
			}
		});
	}

	/**
	 * 输出NMEA0183信息
	 */
	public static void NMEA0183Output(int type, int freq, boolean isRawLog, List<ReceiverLog> logCmds) {
		// The NMEA settings go as one JSON string under "nmeaConfig" with command id 10030 and no
		// result callback.
		NMEA0183Config config = new NMEA0183Config(type, freq, isRawLog, logCmds);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(DeviceCommand.CMD_ID, 10030);
		params.put("nmeaConfig", JSONUtil.toJSONString(config));
		ReceiverManager.request(params);
	}

	/**
	 * Receives whether registration succeeded, as parsed in registerReceiverFunction.
	 */
	public interface BooleanCallback {
		void onResult(boolean result);
	}

	public interface ReceiverFunctionListCallback {
		void onFunctionList(List<ReceiverFunction> funList);

		void onError(int status);
	}

	public interface GetSourceListCallback {

		void onSourceList(List<String> sourceList);

		void onError(int status);
	}

	/**
	 * getCurrentBaseStationInfo calls either onPosition then onGuideInfo, or only onNoBase.
	 */
	public interface CurrentBaseStationInfoCallback {
		void onPosition(View_feature_pointTO postion);

		void onGuideInfo(BaseGuideInfo guide);

		void onNoBase();
	}

	public interface BaseStationPositionCallback {
		void onPosition(Point point);
	}

	/**
	 * Map keys for device command requests; CMD_ID and the other strings become request parameter
	 * names, and RADIO_TYPE_IN and RADIO_TYPE_OUT are values for RADIO_TYPE.
	 */
	public class DeviceCommand implements CmdID {
		public static final String STATUS = "status";
		public static final String CMD_ID = "cmdId";
		public static final String CMD = "cmd";

		public static final String RADIO_TYPE = "radioType";// 电台输入|输出
		public static final int RADIO_TYPE_IN = 0;
		public static final int RADIO_TYPE_OUT = 1;
		public static final String PROTOCOL = "protocol";// 电台协议
		public static final String MODEL = "model";// 电台模式
		public static final String FREQUENCY = "frequency";// 电台频率
		public static final String POWER = "power";// 电台功率

		public static final String CUTOFF_ANGLE = "cutoffAngle";
		public static final String COMM_MODEL = "comm_model";
		public static final String MESSAGE_FREQUENCY = "message_frequency";

		public static final String DATA_TYPE = "dataType";
		public static final String FIX_POSITION = "fix_position";
		public static final String FIXED_POINT = "fixedPoint";

		public static final String COM = "com";
		public static final String BAUD = "baud";
	}
}
