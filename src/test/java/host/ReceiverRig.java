package host;

import static org.robolectric.Shadows.shadowOf;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.comm.BluetoothController;
import cn.altarex.igsm.comm.NetCommunicator;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.mgr.ReceiverManager;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.service.MessageDataService;
import cn.altarex.igsm.service.StatusBarService;
import hosts.GnssReceiver;

/**
 * Host code for the receiver screens: the services the app starts, run as the OS runs them
 * (ControlService and AppManager as InitDataService starts them, DeviceService and StatusBarService
 * as MainActivity does, and those the screens ask for), and a receiver stand-in bonded and connected
 * through BluetoothController as ConnectDeviceActivity connects.
 *
 * ControlService keeps its ports bound for the JVM's life (a second one would end the JVM), so the
 * first one stays, with its Bluetooth link to the stand-in; the others belong to the test's
 * Application and end with stop(), with the pollers they started.
 */
public final class ReceiverRig {

	private static final String POLLERS = "cn.altarex.igsm.mgr.";
	private static int next;
	private static GnssReceiver connected;
	private static Application owner;
	private static final List<Service> RUNNING = new ArrayList<Service>();

	private ReceiverRig() {
	}

	/**
	 * The receiver stand-in, connected (once per JVM; later tests set its position and fix as they
	 * need), with the test's services running.
	 */
	public static synchronized GnssReceiver receiver() throws Exception {
		services();
		if (connected == null || !DeviceService.isBTConnected()) {
			GnssReceiver rx = new GnssReceiver().position(31.3, 114.2, 40.0).fixType(GnssReceiver.FIXED)
					.identity("K705", "K70599001", "HW2.0", "FW3.7.1");
			String name = "K705-R" + (++next);
			Bluetooth.bond(name, String.format("00:11:22:33:55:%02X", next), rx);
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
			connected = rx;
		}
		// StatusBarService asks for the version once, on the connection change; the stand-in's
		// version log may come after that, so it is asked again once the engine holds it
		Screens.waitFor(() -> new LocalActionDispatcher()
				.doPost("/deviceSettingAct.do?act=getReceiverVersion").startsWith("{\"status\":1"));
		if (!knowsSerial()) {
			ReceiverManager.getReceiverVersionInfo();
		}
		Screens.waitFor(ReceiverRig::knowsSerial);
		return connected;
	}

	private static void services() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		if (app == owner) {
			return;
		}
		owner = app;
		if (!listening(15743)) {
			Robolectric.buildService(ControlService.class).create();
			Screens.waitFor(() -> listening(15743));
		}
		AppManager.getInstance(new ExecuteResultCallBack() {
			public void onResult(String data) {
			}
		});
		RUNNING.add(Robolectric.buildService(DeviceService.class).create().get());
		RUNNING.add(Robolectric.buildService(StatusBarService.class,
				new Intent(app, StatusBarService.class)).create().startCommand(0, 1).get());
	}

	/** Creates the services the screens asked for since (startService is only recorded). */
	@SuppressWarnings("unchecked")
	public static synchronized void startRequestedServices() throws Exception {
		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		Intent i;
		while ((i = app.getNextStartedService()) != null) {
			Class<? extends Service> c = (Class<? extends Service>) Class.forName(i.getComponent().getClassName());
			boolean running = false;
			for (Service s : RUNNING) {
				running |= s.getClass() == c;
			}
			if (!running) {
				RUNNING.add(Robolectric.buildService(c, i).create().startCommand(0, 1).get());
			}
		}
	}

	/** The end of the test's process: its services (but ControlService) and their pollers end. */
	@SuppressWarnings("deprecation")
	public static synchronized void stop() throws InterruptedException {
		for (Service s : RUNNING) {
			s.onDestroy();
		}
		RUNNING.clear();
		owner = null;
		// a new process starts with the service's flag off
		MessageDataService.setServiceON(false);
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(POLLERS)) {
				t.stop();
				t.join(2000);
			}
		}
	}

	private static boolean knowsSerial() {
		try {
			return !Receiver.getReceiverSN().isEmpty();
		} catch (RuntimeException e) {
			return false;
		}
	}

	private static boolean listening(int port) {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", port), 200);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
