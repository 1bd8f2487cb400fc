package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.MessageDataService;
import hosts.GnssReceiver;
import hosts.UpdateServer;
import hosts.UserServer;

/**
 * Host code: what Android does when the user taps the app's icon, and no more. The application is
 * the one the manifest names (Robolectric builds it); the launcher activity is looked up in the
 * manifest; every service the app starts is created and started as the OS would (Robolectric only
 * records startService), and a stopped one destroyed; an activity the app starts is created and
 * shown, and a finished one destroyed; the main looper runs with the clock, past the splash. The
 * phone around it: external storage, a bonded receiver on Bluetooth and the servers on 127.0.0.1.
 *
 * The JVM is the app's process, and each launch a new process: what an earlier test's app left
 * running ends first (its services, the pollers they started, the app manager made once per
 * process). ControlService alone lives on, as its ports stay bound for the JVM's life (a second
 * one would end the JVM): the app's request to start it then finds it running.
 */
public final class Start {

	/** The bonded receiver's name and address. */
	public static final String RECEIVER_NAME = "K705-START", RECEIVER_ADDRESS = "00:11:22:33:44:F0";

	private static UserServer userServer;
	private static UpdateServer updateServer;
	private static boolean serversTried;

	/** The threads the app's services start and never end (DeviceService's, StatusBarService's). */
	private static final String POLLERS = "cn.altarex.igsm.mgr.";

	/** The application of the test, and the services alive, by class. */
	private static Application app;
	private static final Map<String, ServiceController<? extends Service>> SERVICES =
			new HashMap<String, ServiceController<? extends Service>>();
	private static int startId;

	/** The activities of the task, the one shown last at the end. */
	private static final Deque<ActivityController<? extends Activity>> TASK =
			new ArrayDeque<ActivityController<? extends Activity>>();

	private Start() {
	}

	/** The receiver stand-in on the phone's Bluetooth (a new one per test, as Robolectric resets the adapter). */
	public static GnssReceiver receiver;

	/**
	 * Taps the launcher icon: the phone as set up above, the launcher activity, the services it
	 * starts, and the clock run until the app shows another activity. Returns that activity.
	 */
	public static Activity launch() throws Exception {
		newProcess();
		phone();
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0);
		if (launchers.isEmpty()) {
			throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest");
		}
		main.setClassName(launchers.get(0).activityInfo.packageName, launchers.get(0).activityInfo.name);
		main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		show(main);
		return next(Duration.ofSeconds(60));
	}

	/** Ends what an earlier test's app left running in this JVM, as a new process starts clean. */
	@SuppressWarnings("deprecation")
	private static void newProcess() throws Exception {
		for (Map.Entry<String, ServiceController<? extends Service>> e : new ArrayList<Map.Entry<String, ServiceController<? extends Service>>>(SERVICES.entrySet())) {
			if (!e.getKey().equals(ControlService.class.getName())) {
				// a killed process's services get no onDestroy
				SERVICES.remove(e.getKey());
			}
		}
		TASK.clear();
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().startsWith(POLLERS)) {
				t.stop();
				t.join(2000);
			}
		}
		MessageDataService.setServiceON(false);
		Field f = AppManager.class.getDeclaredField("appMgr");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** Whether a ControlService of this JVM listens (one that ReceiverRig or an earlier start made). */
	private static boolean controlServiceRunning() {
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 15743), 200);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** The phone the app starts on: storage, Bluetooth with the receiver, the servers. */
	public static void phone() throws IOException {
		Phone.sdcard();
		synchronized (Start.class) {
			if (!serversTried) {
				serversTried = true;
				try {
					userServer = new UserServer();
				} catch (BindException e) {
					System.err.println("Start: port " + UserServer.PORT + " is taken; the user server there answers");
				}
				try {
					updateServer = new UpdateServer();
				} catch (BindException e) {
					System.err.println("Start: port " + UpdateServer.PORT + " is taken; the update server there answers");
				}
			}
		}
		receiver = new GnssReceiver().position(30.5, 114.3, 40.0).undulation(-12.0)
				.fixType(GnssReceiver.FIXED).identity("K705", "K7050001", "HW2.0", "FW3.7.1");
		Bluetooth.bond(RECEIVER_NAME, RECEIVER_ADDRESS, receiver);
	}

	/** The user server this JVM runs (null when another process holds its port). */
	public static UserServer userServer() {
		return userServer;
	}

	/** The update server this JVM runs (null when another process holds its port). */
	public static UpdateServer updateServer() {
		return updateServer;
	}

	/** Creates and shows the activity the intent names (the activity shown before goes to the back). */
	@SuppressWarnings("unchecked")
	public static Activity show(Intent intent) throws Exception {
		Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		services();
		ActivityController<? extends Activity> top = TASK.peekLast();
		if (top != null) {
			top.pause();
		}
		ActivityController<? extends Activity> a = Robolectric.buildActivity(c, intent).setup();
		if (top != null) {
			top.stop();
		}
		TASK.addLast(a);
		services();
		return a.get();
	}

	/** The back key on the activity shown: it is finished and destroyed, the one below shown again. */
	public static Activity back() throws Exception {
		ActivityController<? extends Activity> top = TASK.peekLast();
		top.get().finish();
		finished();
		return shown();
	}

	/** Destroys the finished activities; the one on top then is shown again if it was stopped. */
	private static void finished() {
		boolean topGone = false;
		for (ActivityController<? extends Activity> a : new ArrayList<ActivityController<? extends Activity>>(TASK)) {
			if (a.get().isFinishing()) {
				topGone |= a == TASK.peekLast();
				TASK.remove(a);
				a.pause().stop().destroy();
			}
		}
		ActivityController<? extends Activity> top = TASK.peekLast();
		if (topGone && top != null) {
			top.restart().resume();
		}
		services();
	}

	/**
	 * Runs the main looper with the clock (at most the time given, on the phone's clock) until the
	 * app starts an activity, then shows it; a finished activity is destroyed first. Returns the new
	 * activity.
	 */
	public static Activity next(Duration within) throws Exception {
		ShadowApplication sa = shadowOf(RuntimeEnvironment.getApplication());
		long end = System.currentTimeMillis() + within.toMillis();
		while (true) {
			Intent started = sa.getNextStartedActivity();
			if (started != null) {
				Activity a = show(started);
				finished();
				return a;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app started no activity");
			}
			step();
		}
	}

	/** A moment on the phone: the services started or stopped meanwhile, the looper, 100 ms of the clock. */
	public static void step() throws InterruptedException {
		services();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		services();
		Thread.sleep(10);
	}

	/** Creates and starts the services the app has started, until none is pending; destroys stopped ones. */
	@SuppressWarnings("unchecked")
	public static void services() {
		Application a = RuntimeEnvironment.getApplication();
		if (a != app) {
			// a new application (a new test): its activities are new
			app = a;
			TASK.clear();
		}
		ShadowApplication sa = shadowOf(a);
		while (true) {
			Intent started = sa.getNextStartedService();
			Intent stopped = started == null ? sa.getNextStoppedService() : null;
			if (started == null && stopped == null) {
				return;
			}
			if (started != null) {
				String name = started.getComponent().getClassName();
				ServiceController<? extends Service> s = SERVICES.get(name);
				if (s == null && name.equals(ControlService.class.getName()) && controlServiceRunning()) {
					// running since an earlier test; it has no start command of its own
					continue;
				}
				if (s == null) {
					try {
						s = Robolectric.buildService((Class<? extends Service>) Class.forName(name), started);
					} catch (ClassNotFoundException e) {
						throw new IllegalStateException(e);
					}
					SERVICES.put(name, s);
					s.create();
				}
				s.withIntent(started).startCommand(0, ++startId);
			} else {
				ServiceController<? extends Service> s = SERVICES.remove(stopped.getComponent().getClassName());
				if (s != null) {
					s.destroy();
				}
			}
		}
	}

	/** The running service of that class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> c) {
		services();
		ServiceController<? extends Service> s = SERVICES.get(c.getName());
		return s == null ? null : (T) s.get();
	}

	/** The activity shown now. */
	public static Activity shown() {
		ActivityController<? extends Activity> top = TASK.peekLast();
		return top == null ? null : top.get();
	}
}
