/*
 * Long-running service that turns status messages from its worker objects into app-wide
 * broadcasts. On creation it starts a connection-status decoder whose messages arrive on
 * deviceStatusHandler. Once a Bluetooth or simulated-data link reports ON, it also starts a
 * position worker and a server-push receiver, and each feeds its own handler. The handlers are
 * built during construction, run on the thread that built the service, and rebroadcast through
 * reused Intent fields, while static helpers expose the decoder's last recorded statuses.
 */
package cn.altarex.igsm.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.mgr.DeviceConnectStatusDecoder;
import cn.altarex.igsm.mgr.PositionAct;
import cn.altarex.igsm.mgr.ServerPushDataReceiver;
import cn.altarex.igsm.mgr.SnrviewAct;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;

@SuppressLint("HandlerLeak")
public class DeviceService extends Service {
	private static final String TAG = "DeviceService";
	/**
	 * Message.what values handled by deviceStatusHandler; any other code is ignored.
	 */
	public static final int DEVICE_CONNECT_STATUS_CODE = 1;
	public static final int DEVICE_COMM_STATUS_CODE = 2;
	public static final int DEVICE_STATUS = 3;
	private DeviceConnectStatusDecoder statusUtil;
	private SnrviewAct snrviewAct;
	private ServerPushDataReceiver receiverDataAct;
	private PositionAct positionAct;
	private ServerPushMessageDecoder mPushMessageDecoder;
	/**
	 * Each broadcast Intent is built once and reused; replaceExtras drops keys left over from the
	 * previous message.
	 */
	private Intent deviceConnectionIntent = new Intent(
			"cn.altarex.intent.action.device.CONNECTION_CHANGED");
	private Intent positionIntent = new Intent(
			"cn.altarex.intent.device.action.POSITION_CHANGED");
	private Intent satelliteIntent = new Intent(
			"cn.altarex.intent.action.device.SATELLITE_DATA");
	private Intent receiverStatusIntent = new Intent(
			"cn.altarex.intent.action.device.DEVICE_STATUS");
	private Intent deviceCommStatusIntent = new Intent(
			"cn.altarex.intent.action.device.COMM.STATUS_CHANGED");
	private final Intent mLocationIntent = new Intent(
			"cn.altarex.position.receiver.LOCATION_CHANGED");

	/**
	 * Sends the raw position bundle, then parses its "data" string as a Point and broadcasts it
	 * again, re-serialised, under the location extra.
	 */
	private Handler positionHandler = new Handler() {
		public void handleMessage(Message msg) {
			positionIntent.replaceExtras(msg.getData());
			sendBroadcast(positionIntent);

			Point currentPoint = JSONUtil.parseObject(msg.getData()
					.getString("data"), Point.class);
			mLocationIntent.putExtra("cn.altarex.position.LOCATION",
					JSONUtil.toJSONString(currentPoint));
			sendBroadcast(mLocationIntent);
		}
	};

	private Handler receiverPushDataHandler = new Handler() {
		public void handleMessage(Message msg) {
			mPushMessageDecoder.decodeMessage(msg);
		}
	};

	/**
	 * Broadcasts the satellite action with no extras; nothing from the message is forwarded.
	 */
	@SuppressLint("HandlerLeak")
	private Handler satelliteHandler = new Handler() {
		@SuppressLint("HandlerLeak")
		public void handleMessage(Message msg) {
			sendBroadcast(satelliteIntent);
		}
	};

	private Handler deviceStatusHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DEVICE_CONNECT_STATUS_CODE:
				sendDeviceConnectedStatusMessage(msg);

				break;
			case DEVICE_COMM_STATUS_CODE:
				sendReceiverCommStatusMessage(msg);

				break;
			case DEVICE_STATUS:
				sendReceiverStatusMessage(msg);

				break;
			default:
				break;
			}
		}

	};

	/**
	 * Only the "data" extra is set, from msg.obj's text, so msg.obj must be non-null.
	 */
	private void sendReceiverStatusMessage(Message msg) {
		receiverStatusIntent.putExtra("data", msg.obj.toString());
		sendBroadcast(receiverStatusIntent);
	}

	protected void sendReceiverCommStatusMessage(Message msg) {
		deviceCommStatusIntent.replaceExtras(msg.getData());
		sendBroadcast(deviceCommStatusIntent);
		Log.d(TAG, "Comm changed:" + msg.getData());
	}

	/**
	 * After rebroadcasting, starts the workers when a Bluetooth or simulated-data link turns ON;
	 * other types or statuses only broadcast.
	 */
	private void sendDeviceConnectedStatusMessage(Message msg) {
		deviceConnectionIntent.replaceExtras(msg.getData());
		sendBroadcast(deviceConnectionIntent);

		int type = msg.getData().getInt("type");
		int status = msg.getData().getInt("status");
		if ((type == Receiver.DeviceConnectType.BT.intVal() || type == Receiver.DeviceConnectType.SIMULATED_DATA
				.intVal()) && status == Receiver.Status.ON.intVal()) {
			if (positionAct == null) {
				positionAct = new PositionAct(positionHandler);
				positionAct.start();
			}
			// On the first ON event the expiration-date request waits for the receiver's started
			// callback; on later ON events it goes straight to the running receiver.
			if (receiverDataAct == null) {
				// The decoder must exist before the receiver starts, since receiverPushDataHandler
				// passes every pushed message to it.
				mPushMessageDecoder = new ServerPushMessageDecoder(
						DeviceService.this);
				receiverDataAct = new ServerPushDataReceiver(
						receiverPushDataHandler,
						new ServerPushDataReceiver.StartedCallback() {

							@Override
							public void onStarted() {
								receiverDataAct
										.sendReceiverExpirationDateMessage();
							}
						});
				receiverDataAct.start();
			} else {
				receiverDataAct.sendReceiverExpirationDateMessage();
			}
		}
	}

	/**
	 * No binder is offered, so clients cannot bind to this service.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		statusUtil = new DeviceConnectStatusDecoder(deviceStatusHandler);
		statusUtil.start();

	}

	/**
	 * These static checks read last-known values stored by DeviceConnectStatusDecoder, so they
	 * need no service instance but reflect only what the decoder last recorded.
	 */
	public static boolean isBTConnected() {
		return DeviceConnectStatusDecoder.BT_PRE_STATUS == Receiver.Status.ON.intVal();
	}

	public static boolean isSimulatedDataConnected() {
		return DeviceConnectStatusDecoder.SIMULATED_DATA_PRE_STATUS == Receiver.Status.ON.intVal();
	}

	public static boolean isDifferConnected() {
		return DeviceConnectStatusDecoder.DIFF_PRE_STATUS == Receiver.Status.ON.intVal();
	}

	/**
	 * Unlike the other checks, this one asks Receiver directly rather than reading a stored
	 * decoder status.
	 */
	public static boolean isGPRSCORSConnected() {

		return Receiver.getGPRSCORSStatus() == 1;
	}

	public static int getGPRSCORSLastStatus() {
		return DeviceConnectStatusDecoder.GPRS_CORS_PRE_STATUS;
	}

	/**
	 * Both PDA checks treat a stored status of exactly 10 as connected.
	 */
	public static boolean isPDACORSConnected() {
		return DeviceConnectStatusDecoder.PDA_CORS_PRE_STATUS == 10;
	}

	public static boolean isPDATCPConnected() {
		return DeviceConnectStatusDecoder.PDA_TCP_PRE_STATUS == 10;
	}

	public static int getPDATCPConnectedFailedCode() {
		return DeviceConnectStatusDecoder.PDA_TCP_PRE_CONNECT_ERROR_CODE;
	}

	public static int getPDACORSConnectedFailedCode() {
		return DeviceConnectStatusDecoder.PDA_CORS_PRE_CONNECT_ERROR_CODE;
	}

	public static int getPDACORSLastStatus() {
		return DeviceConnectStatusDecoder.PDA_CORS_PRE_STATUS;
	}

	/**
	 * Stops each worker that exists; the position worker and push receiver are created only after
	 * an ON connection event.
	 */
	@Override
	public void onDestroy() {
		if (statusUtil != null) {
			statusUtil.disconnect();
		}
		if (snrviewAct != null) {
			snrviewAct.disconnect();
		}
		if (positionAct != null) {
			positionAct.disconnect();
		}
		if (receiverDataAct != null) {
			receiverDataAct.disconnect();
		}
		super.onDestroy();
	}

}
