/*
 * Runs on its own thread to watch connection states and report changes to a Handler. In remote
 * mode it listens on a WebSocket and reconnects whenever the socket closes without disconnect
 * being called. Otherwise it polls ConnectStatusServlet once a second. Each JSON status goes
 * through decodeStatus, which compares each state with the last value kept in static fields and
 * posts a message only on a change. Message what 1 carries Bluetooth and simulated data states,
 * what 2 carries communication states with an optional errorCode, and what 3 carries receiver
 * status JSON. Because the last values are static, all instances share them and they survive
 * restarting the thread.
 */
package cn.altarex.igsm.mgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.altarex.gisbook.status.ConnectConstants;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.SysConstant;
import cn.altarex.igsm.web.Action;

import com.AltaRex.framework.servlet.ConnectStatusServlet;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class DeviceConnectStatusDecoder extends Thread implements CPlusJSONConstants.CPlusJSONPublicConstants, ConnectConstants {
	public static final String TAG = "DeviceConnectStatusDecoder";

	private Handler mHandler;
	private Bundle data = new Bundle();
	/**
	 * Extra values staged for the next what-2 message. They are copied into that message and then
	 * cleared, so a staged errorCode travels with exactly one message.
	 */
	private Bundle mCommStatusData = new Bundle();

	private WebSocketConnection wsc;
	/**
	 * Set by disconnect from another thread; volatile so the polling loop and the close handler
	 * both see the change.
	 */
	private volatile boolean isCustmClosed = false;
	
	/**
	 * These last-known values start as OFF, so the first report that differs from OFF is sent,
	 * while a first report equal to OFF is not.
	 */
	public static int BT_PRE_STATUS = Receiver.Status.OFF.intVal();// 蓝牙连接状态
	public static int DIFF_PRE_STATUS = Receiver.Status.OFF.intVal();// 差分连接状态
	public static int SIMULATED_DATA_PRE_STATUS = Receiver.Status.OFF.intVal();
	
	public static int PDA_TCP_PRE_STATUS = 0;// PDA手簿设置 TCP连接状态
	public static int PDA_TCP_PRE_CONNECT_ERROR_CODE = 0;
	public static int PDA_CORS_PRE_STATUS = 0;// PDA手簿设置 CORS连接状态
	public static int PDA_CORS_PRE_CONNECT_ERROR_CODE = 0;
	/**
	 * Starts at -2 rather than 0, so a first GPRS CORS report of 0 still counts as a change and is
	 * sent, unlike the PDA states, which start at 0.
	 */
	public static int GPRS_CORS_PRE_STATUS = -2;// GPRS设置 CORS连接状态
	
	public DeviceConnectStatusDecoder(Handler handler) {
		this.mHandler = handler;
	}

	public void doStart() {
		ConnectStatusServlet css = new ConnectStatusServlet();
		String json;
		// Polls until disconnect() is called or the thread is interrupted.
		while (!isCustmClosed && !Thread.currentThread().isInterrupted()) {
			json = css.getWrokResult();
			// decodeStatus ignores a null or empty result, so polling simply continues.
			decodeStatus(json);

			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				// Restores the interrupt flag that sleep cleared, so the thread's interrupted
				// state is still visible after the loop exits.
				Thread.currentThread().interrupt();
				break;
			}
		}
	}

	@Override
	public void run() {
		// The mode is chosen once when the thread starts; switching modes takes a new thread.
		if (SysConstant.Requset.isRemoteRequest()) {
			wsc = new WebSocketConnection();
			connect();
		} else {
			doStart();
		}
	}

	public void connect() {
		try {
			String url = Action.getWebsokcetURL("n");
			wsc.connect(url, new WebSocketHandler() {
				@Override
				public void onOpen() {
					super.onOpen();
				}

				@Override
				public void onClose(int code, String reason) {
					// disconnect sets the flag before closing the socket. A requested close
					// therefore ends here, while any other close starts a new connection on the
					// same WebSocketConnection.
					if (isCustmClosed) {
						super.onClose(code, reason);
					} else {
						// 非主动关闭时重新连接
						connect();
					}
				}

				@Override
				public void onRawTextMessage(byte[] payload) {
					super.onRawTextMessage(payload);
				}

				@Override
				public void onBinaryMessage(byte[] payload) {
					super.onBinaryMessage(payload);
				}

				@Override
				public void onTextMessage(String payload) {
					// Text frames are treated as status JSON and decoded the same way as polled
					// results.
					decodeStatus(payload);
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}
	private void decodeStatus(String json) {
		// Empty input is skipped, so a poll with no data sends nothing.
		if (json == null || "".equals(json)) return;
		try {
			JSONObject statusObj = JSONUtil.parseObject(json);
			
			Log.d(TAG, statusObj.toString());

			// If connectedStatus is missing, the reads below throw, and the catch drops the whole
			// update, including the receiver status.
			JSONObject connectedStatusObj = statusObj.getJSONObject("connectedStatus");

			// ============== 蓝牙连接状态 ============
			int btStatus = connectedStatusObj.getIntValue("bt");
			// fastjson's getIntValue yields 0 for an absent key, so a missing entry is treated as
			// status 0.
			sendBluetoothStatus(btStatus);

			// ============== 差分连接状态 ============
			int differStatus = connectedStatusObj.getIntValue("differ");
			sendDifferStatus(differStatus);
			
			// ============== 外接数据采集连接状态 ============
			int simulatedDataStatus = connectedStatusObj.getIntValue("simulateddata");
			sendSimulatedDataStatus(simulatedDataStatus);

			
			// ============== PAD CORS 连接状态 ============
			JSONObject pdaCorsStatusObj = connectedStatusObj.getJSONObject("pda_cors");
			sendPDACORSStatus(pdaCorsStatusObj);

			// ============== PAD TCP 连接状态 ============
			JSONObject pdaTcpStatusObj = connectedStatusObj.getJSONObject("dpa_tcp");
			// Read under the key dpa_tcp. When that key is absent the object is null and
			// sendPDATCPStatus does nothing.
			sendPDATCPStatus(pdaTcpStatusObj);
			
			// ============== GPRS CORS 连接状态 ============
			int gprsCorsStatus = connectedStatusObj.getIntValue("gprs_cors");
			sendGPRSCORSStatus(gprsCorsStatus);

			// ============== 接收机状态 ============
			if (statusObj.containsKey("receiverStatus")) {
				JSONObject receiverStatusObj = statusObj.getJSONObject("receiverStatus");
				int recStatus = receiverStatusObj.getIntValue("status");
				// Receiver details are forwarded only when their status is 1; any other value
				// sends nothing.
				if (recStatus == 1) {
					sendReceiverStatusMessage(receiverStatusObj.getJSONObject("result"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void sendPDACORSStatus(JSONObject statusObj) {
		// ============ PAD CORS状态 ============
		if (statusObj != null) {
			int corsStatus = statusObj.getIntValue("status");
			int errorCode = statusObj.getIntValue("errorCode");
			
			// The error code is stored on every report, even when the status is unchanged and no
			// message goes out, so the static field always holds the latest code.
			PDA_CORS_PRE_CONNECT_ERROR_CODE = errorCode;
			
			Log.d(TAG, "sendPDACORSStatus("+statusObj+"),PDA_CORS_PRE_CONNECT_ERROR_CODE="+PDA_CORS_PRE_CONNECT_ERROR_CODE);

			// Example: status 0 followed by 1 sends one message with the current error code. A
			// later repeat of 1 with a new error code only updates the field.
			if (PDA_CORS_PRE_STATUS != corsStatus) {
				PDA_CORS_PRE_STATUS = corsStatus;
				sendReceiverCommPADCORSStatusMessage(corsStatus, errorCode);
			} 
			
		}
	}

	private void sendPDATCPStatus(JSONObject statusObj) {
		// ============ PAD TCP状态 ============
		if (statusObj != null) {
			int tcpStatus = statusObj.getIntValue("status");
			int errorCode = statusObj.getIntValue("errorCode");
			
			// Same pattern as the CORS case: the code is always stored, but a message is sent only
			// when the status changes.
			PDA_TCP_PRE_CONNECT_ERROR_CODE = errorCode;
			
			if (PDA_TCP_PRE_STATUS != tcpStatus) {
				PDA_TCP_PRE_STATUS = tcpStatus;
				sendReceiverCommPDATCPStatusMessage(tcpStatus, errorCode);
			}
		}
	}
	
	private void sendGPRSCORSStatus(int gprsCorsStatus) {
		if (GPRS_CORS_PRE_STATUS != gprsCorsStatus) {
			GPRS_CORS_PRE_STATUS = gprsCorsStatus;
			sendReceiverCommStatusMessage(Receiver.CommStatusType.GPRS_CORS, gprsCorsStatus);
		}
	}
	
	private void sendDifferStatus(int differStatus) {
		if (DIFF_PRE_STATUS != differStatus) {
			DIFF_PRE_STATUS = differStatus;
			sendReceiverCommStatusMessage(Receiver.CommStatusType.PAD_DIFF, differStatus);
		}
	}

	/**
	 * 外接数据采集状态
	 */
	private void sendSimulatedDataStatus(int simulatedDataStatus) {
		if (SIMULATED_DATA_PRE_STATUS != simulatedDataStatus) {
			SIMULATED_DATA_PRE_STATUS = simulatedDataStatus;
			sendConnectedStatusMessage(Receiver.DeviceConnectType.SIMULATED_DATA, Receiver.Status.valueOf(simulatedDataStatus));
		}
	}

	private void sendBluetoothStatus(int btStatus) {
		if (BT_PRE_STATUS != btStatus) {
			BT_PRE_STATUS = btStatus;
			sendConnectedStatusMessage(Receiver.DeviceConnectType.BT, Receiver.Status.valueOf(btStatus));

		}
	}

	/**
	 * 通过handler返回连接状态
	 */
	public void sendConnectedStatusMessage(Receiver.DeviceConnectType type, Receiver.Status status) {
		// what 1 marks a device connection change; the Bundle holds the type and status as ints.
		Message m = this.mHandler.obtainMessage(1);
		Bundle b = new Bundle();
		b.putInt("type", type.intVal());
		b.putInt("status", status.intVal());
		m.setData(b);
		this.mHandler.sendMessage(m);
	}

	private void sendReceiverStatusMessage(JSONObject statusObj) {
		if (statusObj != null) {
			// what 3 carries the receiver status object as a JSON string in obj instead of in a
			// Bundle.
			Message m = this.mHandler.obtainMessage(3);
			m.obj = statusObj.toString();
			this.mHandler.sendMessage(m);
		}
	}

	/**
	 * 通过handler返回通讯连接状态
	 */
	private void sendReceiverCommStatusMessage(Receiver.CommStatusType type, int status) {
		Message m = this.mHandler.obtainMessage(2);
		// Copies any staged extras first, then clears them so they are not attached to a later,
		// unrelated message. Type and status are then added on top.
		Bundle b = new Bundle(mCommStatusData);
		mCommStatusData.clear();
		b.putInt("type", type.type);
		b.putInt("status", status);
		m.setData(b);
		this.mHandler.sendMessage(m);
	}

	/**
	 * 通过handler返回PDA CORS连接状态及错误码
	 */
	private void sendReceiverCommPADCORSStatusMessage(int status, int errorCode) {
		// Must be staged before sendReceiverCommStatusMessage runs, because that method copies and
		// then clears mCommStatusData.
		mCommStatusData.putInt("errorCode", errorCode);
		sendReceiverCommStatusMessage(Receiver.CommStatusType.PDA_CORS, status);
	}

	/**
	 * 通过handler返回PDA TCP连接状态及错误码
	 */
	private void sendReceiverCommPDATCPStatusMessage(int status, int errorCode) {
		mCommStatusData.putInt("errorCode", errorCode);
		sendReceiverCommStatusMessage(Receiver.CommStatusType.PDA_TCP, status);
	}

	public void disconnect() {
		// Set before closing, so the onClose handler sees a requested close and does not
		// reconnect. In local mode it also ends the polling loop.
		isCustmClosed = true;
		if (wsc != null) {
			wsc.disconnect();
			wsc = null;
		}
	}
}
