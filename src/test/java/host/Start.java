package host;

import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.mgr.ClientSettings;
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
 * The services run through host.Services. The JVM is the app's process, and each launch a new
 * process: a test that launches ends with end() (its services and their pollers end through
 * Services.stop(); ControlService alone lives on), and the next launch starts without the app manager the app
 * makes once per process.
 */
public final class Start {

	/** The bonded receiver's name (a new one each launch, as the app reconnects to the last one it knew). */
	public static String receiverName;
	private static int launches;

	private static UserServer userServer;
	private static UpdateServer updateServer;
	private static boolean serversTried;

	/** When step() last ran (System.nanoTime()). */
	private static long lastStep;

	private static final String REAL_SPINNERS = "robolectric.useRealSpinnerSelection";

	/** The application of the test. */
	private static Application app;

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
		// spinners as on the phone: the selection listener hears of a change, on layout (Robolectric
		// calls it on every setSelection by default)
		System.setProperty(REAL_SPINNERS, "true");
		phone();
		// ControlService runs already, as a phone keeps the service an earlier start left running: the
		// app's first request may come before a service it starts listens, and its command and data
		// links then retry only after 2 min
		Application a = RuntimeEnvironment.getApplication();
		a.startService(new Intent(a, ControlService.class));
		services();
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

	/** The end of the test's app: its services end (Services.stop()), spinners as Robolectric has them. */
	public static void end() throws InterruptedException {
		Services.stop();
		System.clearProperty(REAL_SPINNERS);
	}

	/**
	 * A new process has no app manager nor settings yet (an earlier test's app made the JVM's); the test
	 * before ended its services with Services.stop().
	 */
	private static void newProcess() throws Exception {
		TASK.clear();
		MessageDataService.setServiceON(false);
		Field f = AppManager.class.getDeclaredField("appMgr");
		f.setAccessible(true);
		f.set(null, null);
		// nor its settings, which hold the application they were made with
		f = ClientSettings.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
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
				.fixType(GnssReceiver.FIXED).correctionsFrom(new double[] { 30.502, 114.3, 38.0 }, 4, "0012")
				.identity("K705", "K7050001", "HW2.0", "FW3.7.1");
		launches++;
		receiverName = String.format("K705-S%d%02d", System.currentTimeMillis() % 100000, launches);
		Bluetooth.bond(receiverName, String.format("00:11:22:33:66:%02X", launches % 256), receiver);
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

	/**
	 * A moment on the phone: the services started or stopped meanwhile, the looper run with the
	 * clock moved as much as real time has (so the app's timeouts measure the work its threads do).
	 */
	public static void step() throws InterruptedException {
		services();
		Thread.sleep(20);
		long now = System.nanoTime();
		long ms = lastStep == 0 ? 20 : Math.min(200, Math.max(1, (now - lastStep) / 1000000));
		lastStep = now;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		services();
	}

	/** Creates and starts the services the app has started, until none is pending (host.Services). */
	public static void services() {
		Application a = RuntimeEnvironment.getApplication();
		if (a != app) {
			// a new application (a new test): its activities are new
			app = a;
			TASK.clear();
		}
		try {
			Services.start();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The running service of that class, or null. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T service(Class<T> c) {
		services();
		return (T) Services.running(c);
	}

	/** The activity shown now. */
	public static Activity shown() {
		ActivityController<? extends Activity> top = TASK.peekLast();
		return top == null ? null : top.get();
	}
}
