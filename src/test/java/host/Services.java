package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

/**
 * Host code: the services the app starts, run as the OS runs them (Robolectric only records
 * startService). start() creates each service asked for that is not running yet, then delivers the
 * start command, until no request is pending (a service may start others).
 *
 * A test's Application is a new process to the app, so its services are created again; but
 * ControlService's server sockets (15742/15743) are closed only when it is destroyed and a second
 * one would fail to bind and end the JVM, so the first ControlService of the run stays, as the OS
 * keeps a service that runs. stop() ends the test's process for the rest: its services are
 * destroyed and the pollers they started (cn.altarex.igsm.mgr threads, which post to the main
 * looper) end with it.
 */
public final class Services {

	private static final String CONTROL_SERVICE = "cn.altarex.igsm.server.ControlService";

	/** The run's ControlService. */
	private static Service control;
	private static Application owner;
	private static final Map<String, Service> RUNNING = new HashMap<String, Service>();
	private static int startId;
	private static final String POLLERS = "cn.altarex.igsm.mgr.";

	private Services() {
	}

	/** Creates and starts the services the app has asked for, until none is pending. */
	@SuppressWarnings("unchecked")
	public static synchronized void start() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		if (app != owner) {
			RUNNING.clear();
			owner = app;
		}
		ShadowApplication sa = shadowOf(app);
		Intent intent;
		while ((intent = sa.getNextStartedService()) != null) {
			String name = intent.getComponent().getClassName();
			Service s = RUNNING.get(name);
			if (s == null) {
				if (CONTROL_SERVICE.equals(name) && control != null) {
					s = control;
				} else if (CONTROL_SERVICE.equals(name) && listening()) {
					// another host class made the run's ControlService
					continue;
				} else {
					Class<? extends Service> c = (Class<? extends Service>) Class.forName(name);
					ServiceController<? extends Service> sc = Robolectric.buildService(c, intent).create();
					s = sc.get();
					if (CONTROL_SERVICE.equals(name)) {
						control = s;
					}
				}
				RUNNING.put(name, s);
			}
			if (s != null) {
				s.onStartCommand(intent, 0, ++startId);
			}
		}
		// a service the app stops is destroyed (ControlService stays, as above)
		while ((intent = sa.getNextStoppedService()) != null) {
			Service s = RUNNING.remove(intent.getComponent().getClassName());
			if (s != null && s != control) {
				s.onDestroy();
			}
		}
	}

	/** The running service of that class, or null. */
	public static synchronized Service running(Class<? extends Service> c) {
		return RUNNING.get(c.getName());
	}

	/** Whether a ControlService listens that this class did not make (ReceiverRig's). */
	private static boolean listening() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 15743), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The end of the test's process: destroys its services (but ControlService) and ends their pollers. */
	@SuppressWarnings("deprecation")
	public static synchronized void stop() throws InterruptedException {
		for (Service s : RUNNING.values()) {
			if (s != control) {
				s.onDestroy();
			}
		}
		RUNNING.clear();
		owner = null;
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(POLLERS)) {
				t.stop();
				t.join(2000);
			}
		}
	}
}
