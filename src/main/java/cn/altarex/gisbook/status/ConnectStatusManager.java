/*
 * Builds a JSON status report of device connections. It starts from the cached result of command
 * 1100 in SysConstant.cmdMap and adds the PDA NTRIP, PDA TCP and receiver GPRS CORS statuses. When
 * the cached result shows Bluetooth or simulated data on, it also adds the receiver's own status.
 * The three collaborators are created once in the static initializer and shared by every call.
 */
package cn.altarex.gisbook.status;

import cn.altarex.pdanet.PDANtripClientManage;
import cn.altarex.pdanet.PDANtripClientManageImpl;
import cn.altarex.pdanet.PDATCPClientManage;
import cn.altarex.pdanet.PDATCPClientManageImpl;
import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.ilip.constant.SysConstant;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ConnectStatusManager implements ConnectConstants{
	
	private static IReceiver receiver;
	private static PDANtripClientManage ntripClientMgr;
	private static PDATCPClientManage tcpClientMgr;
	
	static {
		receiver = new Receiver();
		ntripClientMgr = new PDANtripClientManageImpl();
		tcpClientMgr = new PDATCPClientManageImpl();
	}
	
	public static String getCurrentConnectResult() {
		return SysConstant.cmdMap.get(1100);
	}
	
	public static boolean getConnectedReceiver() {
		boolean connected = false;
		String res = getCurrentConnectResult();
		if(res != null && !"".equals(res)) {
			JSONObject resObj = JSONObject.parseObject(res);
			// Either flag at 1 counts as connected; fastjson reads a missing key as 0, so absent
			// flags mean not connected.
			if(resObj.getIntValue(KEY_BT) == STATUS_ON || resObj.getIntValue(KEY_SIMULATED_DATA) == STATUS_ON) {
				connected = true;
			}
		}
		return connected;
	}
	
	private static JSONObject getConnectObj() {
		JSONObject connectedStatusObj;
		String res = getCurrentConnectResult();
		if(res != null && !"".equals(res)) {
			connectedStatusObj = JSONObject.parseObject(res);
		} else {
			// An empty object when nothing is cached, so the added statuses still form a report.
			connectedStatusObj = new JSONObject();
		}
		return connectedStatusObj;
	}
	
	public static String createStatusResult() {
		JSONObject resultObj = new JSONObject();
		try {
			JSONObject connectedStatusObj = getConnectObj();
			// Status strings are parsed back into JSON so they nest as objects, not quoted text.
			connectedStatusObj.put(KEY_PDA_CORS, JSON.parse(ntripClientMgr.checkNtripClientStatus()));
			connectedStatusObj.put(KEY_PDA_TCP, JSON.parse(tcpClientMgr.checkPDATCPClientStatus()));
			connectedStatusObj.put(KEY_GPRS_CORS, receiver.getGPRSCORSStatus());
			resultObj.put(KEY_CONNECTED_STATUS, connectedStatusObj);
			
			boolean connected = getConnectedReceiver(); 
			if(connected) {
				JSONObject receiverStatusObj = JSONObject.parseObject(receiver.getReceiverStatus());
				resultObj.put(KEY_RECEIVER_STATUS, receiverStatusObj);
			}
		} catch (Exception e) {
			// Whatever was stored before the failure is kept: if the NTRIP check throws, "{}" is
			// returned; if only the receiver status fails, connectedStatus still appears.
			e.printStackTrace();
		}
		return resultObj.toString();
	}
}
