/*
 * Streams position JSON to an Android Handler from one of two sources chosen once in run: a
 * WebSocket feed when the request is remote, otherwise a loop polling PositionServlet every
 * sleepTime milliseconds. Both paths pass text through decode, which forwards only parseable JSON
 * objects as message 0 under the key "data". disconnect sets the shared stop flag that ends the
 * poll loop and stops WebSocket reconnects.
 */
package cn.altarex.igsm.mgr;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.altarex.igsm.util.SysConstant;
import cn.altarex.igsm.web.Action;

import com.AltaRex.framework.servlet.websocketservlet.PositionServlet;
import com.AltaRex.ilip.constant.CPlusJSONConstants;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

import org.json.JSONObject;

public class PositionAct extends Thread implements CPlusJSONConstants.CPlusJSONPublicConstants {
	public static final String TAG = "PositionAct";

	/**
	 * Shared by every instance and read on each poll pass, so a change takes effect at the next
	 * sleep.
	 */
	private static int sleepTime = 1000;

	private WebSocketConnection wsc;

	private volatile boolean isCustmClosed = false;

	private Handler mHandler;

	public PositionAct(Handler handler) {
		this.mHandler = handler;
	}

	/**
	 * Takes the interval in seconds and truncates it to whole milliseconds, e.g. 0.5 gives 500.
	 */
	public static void setSleepTime(double frequency){
		sleepTime = (int) (1000 * frequency);
	}

	@Override
	public void run() {
		if(SysConstant.Requset.isRemoteRequest()){
			wsc = new WebSocketConnection();
			// run ends once connect returns; incoming text then reaches decode through
			// onTextMessage.
			connect();
		}else{
			this.doStart();
		}
	}
	//定时轮询坐标数据
	public void doStart(){
		PositionServlet ps = new PositionServlet();
		// Polls until disconnect() is called; an interrupt is only logged and polling carries on.
		while (!isCustmClosed) {
			String res = ps.getPositionData();
			decode(res);
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public void connect(){
		try {
			wsc.connect(Action.getWebsokcetURL("position"), new WebSocketHandler(){
				@Override
				public void onBinaryMessage(byte[] payload) {
					super.onBinaryMessage(payload);
				}

				@Override
				public void onClose(int code, String reason) {
					// Only a close after disconnect is passed to the base handler; any other close
					// reconnects at once.
					if(isCustmClosed){
						super.onClose(code, reason);
					}else{
						//非主动断开时立即重新连接
						connect();
					}
				}

				@Override
				public void onRawTextMessage(byte[] payload) {
					super.onRawTextMessage(payload);
				}

				@Override
				public void onTextMessage(final String payload) {
					decode(payload);
				}

				@Override
				public void onOpen() {
					super.onOpen();
				}
			});
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	private void decode(String res){
		Log.d(TAG, "" + res);
		if (res == null || "".equals(res)) return;
		try {
			// Parsing only checks that the text is a JSON object; text that fails is dropped with
			// no message sent.
			JSONObject resObj = new JSONObject(res);
			Bundle data = new Bundle();
			data.putString("data", resObj.toString());
			sendMessage(data);
		} catch (Exception e) {
		}
	}

	public void sendMessage(Bundle data) {
		Message message = mHandler.obtainMessage(0);
		message.setData(data);
		mHandler.sendMessage(message);
	}

	public void disconnect(){
		// Set before disconnecting so the resulting onClose sees it and does not reconnect.
		isCustmClosed = true;
		if(wsc != null){
			wsc.disconnect();
			wsc = null;
		}
	}

}
