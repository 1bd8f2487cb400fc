package host;

import android.app.Application;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.device.BluetoothUtils;
import cn.altarex.igsm.comm.BluetoothController;
import cn.altarex.igsm.comm.NetCommunicator;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.service.MessageDataService;
import hosts.GnssReceiver;

/**
 * Host code for the receiver screens: the services the app starts (Services), and a receiver
 * stand-in bonded and connected through BluetoothController, the path ConnectDeviceActivity takes.
 */
public final class ReceiverRig {

	private static int next;

	private ReceiverRig() {
	}

	/** A new receiver stand-in, connected, with the services InitDataService and MainActivity start. */
	public static GnssReceiver receiver() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.startService(new Intent(app, ControlService.class));
		// listening before the app's first request (its links retry only after 2 min)
		Services.start();
		AppManager.startService(app);
		AppManager.getInstance(data -> { });
		Services.start();

		GnssReceiver rx = new GnssReceiver().position(31.3, 114.2, 40.0).fixType(GnssReceiver.FIXED)
				.identity("K705", "K7059" + (9000 + ++next), "HW2.0", "FW3.7.1");
		String name = "K705-R" + next;
		Bluetooth.bond(name, String.format("00:11:22:33:66:%02X", next), rx);
		Receiver.setReceiverRover(true);
		BluetoothController bt = new BluetoothController(30000, 1000);
		bt.setBluetoothName(name);
		bt.connect(null, new NetCommunicator.ExecuteCallback() {
			public void onStatus(int status) {
			}

			public void onSucceed() {
			}

			public void onTick(long millisInFuture, long millisUntilFinished) {
			}

			public void onError(int code) {
			}
		});
		Screens.waitFor(() -> DeviceService.isBTConnected());
		awaitVersion("K7059" + (9000 + next));
		return rx;
	}

	/**
	 * Waits until the engine holds the connected receiver's version and the app has it, with the
	 * serial number as the screens show it. StatusBarService asks for the version once, on the
	 * connection change; the stand-in's version log may come after that, so it is asked again once
	 * the engine holds it.
	 */
	public static void awaitVersion(String serial) throws InterruptedException {
		Screens.waitFor(() -> new LocalActionDispatcher()
				.doPost("/deviceSettingAct.do?act=getReceiverVersion").contains(serial));
		if (!knows(serial)) {
			ReceiverManager.getReceiverVersionInfo();
		}
		Screens.waitFor(() -> knows(serial));
	}

	/** Closes the receiver link as the app closes it, then ends the test's services. */
	public static void stop() throws Exception {
		new BluetoothController(5000L, 500L).close();
		Screens.waitFor(() -> !DeviceService.isBTConnected());
		Services.stop();
		// a new process starts with the service's flag off
		MessageDataService.setServiceON(false);
	}

	private static boolean knows(String serial) {
		try {
			return serial.equals(BluetoothUtils.replaceStart0(Receiver.getReceiverSN()));
		} catch (RuntimeException e) {
			return false;
		}
	}
}
