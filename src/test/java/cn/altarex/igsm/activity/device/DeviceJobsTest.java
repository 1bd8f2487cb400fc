package cn.altarex.igsm.activity.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.activity.CmdServerSettingActivity;
import cn.altarex.igsm.activity.DataServerSettingActivity;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.comm.BluetoothController;
import cn.altarex.igsm.comm.SimulatedDataController;
import cn.altarex.igsm.entity.ConnectType;
import cn.altarex.igsm.entity.SatTracking;
import cn.altarex.igsm.fragment.SkyViewFragment;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.DeviceService;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.igsm.widget.Skyview;
import com.google.zxing.client.android.CaptureActivity;

import host.Bluetooth;
import host.DataFiles;
import host.ReceiverRig;
import host.Screens;
import host.Services;
import hosts.GnssReceiver;

/**
 * The device jobs of the main menu's second page against the receiver stand-in on the phone's
 * Bluetooth: connect device, device info, position info, satellite info, navigation base station.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceJobsTest {

	private static int next;
	private static boolean linked;

	private GnssReceiver rx;
	private String name;

	@Before
	public void setUp() throws Exception {
		// spinners tell their listener of a selection as a device does: once changed, on layout
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		File sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
		Application app = RuntimeEnvironment.getApplication();
		// what InitDataService and MainActivity start
		app.startService(new Intent(app, ControlService.class));
		AppManager.startService(app);
		AppManager.getInstance(data -> { });
		Services.start();
		if (!linked) {
			// the app's links to ControlService, as its command and data server settings set them: a
			// test class before may have opened them with no ControlService running (retried after 2 min)
			new LocalActionDispatcher().doPost("/init.cmd?act=init&CMDSERVERIP=127.0.0.1&CMDSERVERPORT=15743");
			new LocalActionDispatcher().doPost("/init.data?act=init&DATASERVERIP=127.0.0.1&DATASERVERPORT=15742");
			linked = true;
		}
		next++;
		name = "K705-" + (9000 + next);
		rx = new GnssReceiver().identity("K705", "00" + (5500000 + next), "HW2.0", "FW3.7.1");
	}

	@After
	public void tearDown() throws Exception {
		// ControlService outlives the test: the receiver link is closed as the app closes it
		new BluetoothController(5000L, 500L).close();
		runUntil(() -> !DeviceService.isBTConnected());
		new SimulatedDataController(5000L, 500L).close();
		runUntil(() -> !DeviceService.isSimulatedDataConnected());
		Services.stop();
		System.clearProperty("robolectric.useRealSpinnerSelection");
	}

	/** Runs the main looper, its clock kept in step with the time the app's threads take. */
	private static void runUntil(BooleanSupplier condition) throws InterruptedException {
		runUntil(condition, 50);
	}

	/** Runs the main looper, its clock going on by step ms each 50 ms. */
	private static void runUntil(BooleanSupplier condition, long step) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not reached");
			}
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
		}
	}

	@Test
	public void bondedReceiverThatDoesNotAnswerFailsToConnect() throws Exception {
		Bluetooth.bond(name, "00:11:22:33:55:" + (10 + next), null);
		final ConnectDeviceActivity connect = connect(name);
		// the controller waits 15 s for the link
		runUntil(() -> connect.getString(R.string.connect_device_failed).equals(ShadowToast.getTextOfLatestToast()), 500);
		assertTrue(!DeviceService.isBTConnected());
		assertEquals(connect.getString(R.string.connect), ((Button) connect.findViewById(R.id.connect_btn)).getText().toString());
		// ControlService's connect thread goes on trying the channels, one a second, and would take
		// the link of the next test's connect as its own
		runUntil(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getClass().getName().endsWith("ControlService$ConnectThread")), 500);
	}

	@Test
	public void simulatedDataConnectsAndDisconnects() throws Exception {
		final ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
		final NoDefaultSpinner types = (NoDefaultSpinner) connect.findViewById(R.id.connect_type_spinner);
		runUntil(() -> types.getAdapter().getCount() > 0);
		types.setSelectId(ConnectType.CONNECT_SIMULATED);
		connect.findViewById(R.id.connect_btn).performClick();
		final TextView status = (TextView) connect.findViewById(R.id.status_txt);
		runUntil(() -> connect.getString(R.string.simulated_data).contentEquals(status.getText()));
		assertTrue(DeviceService.isSimulatedDataConnected());
		assertEquals(connect.getString(R.string.disconnect), ((Button) connect.findViewById(R.id.connect_btn)).getText().toString());

		connect.findViewById(R.id.connect_btn).performClick();
		runUntil(() -> !DeviceService.isSimulatedDataConnected());
		runUntil(() -> connect.getString(R.string.please_connect_device).contentEquals(status.getText()));
	}

	/** Connect device by QR code: the connect type, rover or base, connect; the scan reads the code given. */
	private QRBluetoothActivity scanToConnect(ConnectDeviceActivity connect, boolean rover, String code) throws Exception {
		final NoDefaultSpinner types = (NoDefaultSpinner) connect.findViewById(R.id.connect_type_spinner);
		runUntil(() -> types.getAdapter().getCount() > 0);
		types.setSelectId(ConnectType.CONNECT_QR_BT);
		assertEquals(ConnectType.CONNECT_QR_BT, types.getSelectId());
		connect.findViewById(rover ? R.id.rover_station_radio : R.id.base_station_radio).performClick();
		connect.findViewById(R.id.connect_btn).performClick();

		Intent request = shadowOf(connect).getNextStartedActivityForResult().intent;
		assertEquals(QRBluetoothActivity.class.getName(), request.getComponent().getClassName());
		QRBluetoothActivity qr = Robolectric.buildActivity(QRBluetoothActivity.class, request).setup().get();
		Intent scan = shadowOf(qr).getNextStartedActivityForResult().intent;
		CaptureActivity.nextResult = code;
		CaptureActivity camera = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		shadowOf(qr).receiveResult(scan, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		return qr;
	}

	@Test
	public void qrCodeConnectsTheReceiverAsABase() throws Exception {
		Bluetooth.bond(name, "00:11:22:33:55:" + (10 + next), rx);
		final ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
		QRBluetoothActivity qr = scanToConnect(connect, false, "SN:" + name);
		assertTrue(qr.isFinishing());
		shadowOf(connect).receiveResult(new Intent(connect, QRBluetoothActivity.class), shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
		final TextView status = (TextView) connect.findViewById(R.id.status_txt);
		runUntil(() -> name.contentEquals(status.getText()));
		// the receiver was set up as a base: fixed where it stands
		runUntil(() -> rx.isBase());
		assertTrue(rx.commands().contains("fix auto"));
		assertTrue(!Receiver.isRover());
	}

	@Test
	public void qrCodeOfAReceiverNotPairedFindsNoDevice() throws Exception {
		final ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
		final QRBluetoothActivity qr = scanToConnect(connect, true, "SN:" + name);
		// no bonded device of that name: the phone searches for it (60 s) and finds none
		runUntil(() -> qr.isFinishing(), 1000);
		assertEquals(qr.getString(R.string.not_discovery_device), ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(qr).getResultCode());
		assertTrue(!DeviceService.isBTConnected());
		assertEquals(connect.getString(R.string.please_connect_device),
				((TextView) connect.findViewById(R.id.status_txt)).getText().toString());
	}

	/** Connect device: the connect type, rover, connect, pick the receiver on the Bluetooth screen. */
	private ConnectDeviceActivity connect(String btName) throws Exception {
		final ConnectDeviceActivity connect = Robolectric.buildActivity(ConnectDeviceActivity.class).setup().get();
		final NoDefaultSpinner types = (NoDefaultSpinner) connect.findViewById(R.id.connect_type_spinner);
		runUntil(() -> types.getAdapter().getCount() > 0);
		types.setSelectId(ConnectType.CONNECT_BT);
		connect.findViewById(R.id.rover_station_radio).performClick();
		// the button closes a link the status still shows: one the test before closed may show till its next poll
		runUntil(() -> !DeviceService.isBTConnected());
		connect.findViewById(R.id.connect_btn).performClick();

		Intent request = shadowOf(connect).getNextStartedActivityForResult().intent;
		assertEquals(BlueToothActivity.class.getName(), request.getComponent().getClassName());
		BlueToothActivity bt = Robolectric.buildActivity(BlueToothActivity.class, request).setup().get();
		ListView list = (ListView) Screens.field(bt, "mDeviceLv");
		int row = -1;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (btName.equals(list.getAdapter().getItem(i))) {
				row = i;
			}
		}
		Screens.tapRow(list, row);
		assertTrue(bt.isFinishing());
		shadowOf(connect).receiveResult(request, shadowOf(bt).getResultCode(), shadowOf(bt).getResultIntent());
		return connect;
	}

	@Test
	public void connectByBluetoothShowsTheConnectedReceiver() throws Exception {
		Bluetooth.bond(name, "00:11:22:33:55:" + (10 + next), rx);
		final ConnectDeviceActivity connect = connect(name);
		final TextView status = (TextView) connect.findViewById(R.id.status_txt);
		runUntil(() -> name.contentEquals(status.getText()));
		assertTrue(DeviceService.isBTConnected());
		assertEquals(connect.getString(R.string.disconnect), ((Button) connect.findViewById(R.id.connect_btn)).getText().toString());
		// the stand-in was set up as a rover and asked for its logs
		assertTrue(rx.commands().contains("log bestposb ontime 1"));
		assertTrue(!rx.isBase());

		// disconnect
		connect.findViewById(R.id.connect_btn).performClick();
		runUntil(() -> !DeviceService.isBTConnected());
		runUntil(() -> connect.getString(R.string.please_connect_device).contentEquals(status.getText()));
	}

	/** Connects the receiver by Bluetooth as a rover, as the connect device job does. */
	private void connectRover() throws Exception {
		Bluetooth.bond(name, "00:11:22:33:55:" + (10 + next), rx);
		ConnectDeviceActivity connect = connect(name);
		runUntil(() -> DeviceService.isBTConnected());
		// the screens show the version the engine holds, decoded a moment after the link
		ReceiverRig.awaitVersion(String.valueOf(5500000 + next));
		connect.finish();
	}

	@Test
	public void deviceInfoShowsTheReceiversSerialNumberAndFunctions() throws Exception {
		rx.function(8, 1, 0).function(9, 3, 20240131);
		connectRover();
		final DeviceInfoActivity info = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
		final TextView sn = (TextView) info.findViewById(R.id.device_sn_txt);
		runUntil(() -> String.valueOf(5500000 + next).contentEquals(sn.getText()));
		assertEquals("K705", ((TextView) info.findViewById(R.id.device_model_txt)).getText().toString());
		assertEquals("FW3.7.1", ((TextView) info.findViewById(R.id.firmware_version_txt)).getText().toString());
		final TextView base = (TextView) info.findViewById(R.id.base_txt);
		runUntil(() -> base.getText().length() > 0);
		assertEquals("2024-01-31", base.getText().toString());
	}

	/** A Gauss-Krueger system on WGS84, central meridian 114 E, as a task's coordinate system. */
	private static final String GK114 = "{\"datum\":{\"ellipsoid\":{\"semi_major_axis\":6378137,\"inv_flattening\":298.257223563}},"
			+ "\"projection\":{\"id\":0,\"parameters\":[{\"id\":2,\"value\":114},{\"id\":5,\"value\":1},{\"id\":6,\"value\":500000}]}}";

	/** Creates a task in that system and makes it current, as the task job does. */
	private static void currentTaskInGK114() throws Exception {
		JSONObject cs = new JSONObject();
		cs.put("name", "GK114");
		cs.put("jsonCS", GK114);
		JSONObject task = new JSONObject();
		task.put("name", "D" + System.nanoTime());
		task.put("operator", "op");
		task.put("CS", cs.toJSONString());
		String res = new LocalActionDispatcher().doPost("/missionManageAct.do?act=createAndUpdate&params="
				+ URLEncoder.encode(task.toJSONString(), "UTF-8"));
		assertTrue(res, Long.parseLong(res) > 0);
	}

	/** Northing, easting of a WGS84 latitude, longitude on the transverse Mercator of meridian 114 E (Krueger series). */
	private static double[] gaussKrueger114(double latDeg, double lonDeg) {
		double a = 6378137, f = 1 / 298.257223563, n = f / (2 - f);
		double big = a / (1 + n) * (1 + n * n / 4 + n * n * n * n / 64);
		double[] al = { n / 2 - 2 * n * n / 3 + 5 * n * n * n / 16, 13 * n * n / 48 - 3 * n * n * n / 5, 61 * n * n * n / 240 };
		double phi = Math.toRadians(latDeg), lam = Math.toRadians(lonDeg - 114);
		double e = Math.sqrt(f * (2 - f));
		double t = Math.sinh(atanh(Math.sin(phi)) - e * atanh(e * Math.sin(phi)));
		double xi = Math.atan2(t, Math.cos(lam)), eta = atanh(Math.sin(lam) / Math.sqrt(1 + t * t));
		double x = xi, y = eta;
		for (int j = 1; j <= 3; j++) {
			x += al[j - 1] * Math.sin(2 * j * xi) * Math.cosh(2 * j * eta);
			y += al[j - 1] * Math.cos(2 * j * xi) * Math.sinh(2 * j * eta);
		}
		return new double[] { big * x, 500000 + big * y };
	}

	private static double atanh(double v) {
		return 0.5 * Math.log((1 + v) / (1 - v));
	}

	private static double raw(Activity a, int id) {
		return Double.parseDouble(((MyTextView) a.findViewById(id)).getRawValue());
	}

	@Test
	public void positionInfoShowsTheGivenPositionInTheCurrentSystem() throws Exception {
		currentTaskInGK114();
		rx.position(30.6, 114.3, 45.25).fixType(GnssReceiver.FIXED);
		connectRover();
		final PositionInfoActivity info = Robolectric.buildActivity(PositionInfoActivity.class).setup().get();
		final MyTextView x = (MyTextView) info.findViewById(R.id.x_txt);
		runUntil(() -> !TextUtils.isEmpty(x.getRawValue()) && Double.parseDouble(x.getRawValue()) != 0);

		double[] gk = gaussKrueger114(30.6, 114.3);
		assertEquals(gk[0], raw(info, R.id.x_txt), 0.01);
		assertEquals(gk[1], raw(info, R.id.y_txt), 0.01);
		assertEquals(info.getString(R.string.diffstatus_fixed), ((TextView) info.findViewById(R.id.diff_status_txt)).getText().toString());
		// the receiver's sky moves on: the PDOP shown (logged every 5 s) is that of its sky then
		runUntil(() -> !TextUtils.isEmpty(((MyTextView) info.findViewById(R.id.pdop_txt)).getRawValue())
				&& Math.abs(GnssReceiver.dops(rx.sky(System.currentTimeMillis()))[1] - raw(info, R.id.pdop_txt)) < 0.05);
		assertTrue(raw(info, R.id.hrms_txt) > 0 && raw(info, R.id.hrms_txt) < 0.05);

		// a tap shows B, L, H instead
		info.findViewById(R.id.position_layout).performClick();
		assertEquals(info.getString(R.string.point_b), ((TextView) info.findViewById(R.id.x_lbl)).getText().toString());
		runUntil(() -> Math.abs(Double.parseDouble(x.getRawValue()) - 30.6) < 1e-6);
		assertEquals(114.3, raw(info, R.id.y_txt), 1e-6);
		assertEquals(45.25, raw(info, R.id.z_txt), 1e-3);
	}

	@Test
	public void skyViewListsTheReceiversSatellites() throws Exception {
		connectRover();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), EleSurveySatActivity.class);
		i.putExtra("cn.altarex.FROM_INDEX", 2);
		i.putExtra("cn.altarex.FROM_FRAGMENT", SkyViewFragment.class.getName());
		EleSurveySatActivity sat = Robolectric.buildActivity(EleSurveySatActivity.class, i).setup().get();
		SkyViewFragment sky = null;
		for (android.support.v4.app.Fragment f : sat.getSupportFragmentManager().getFragments()) {
			if (f instanceof SkyViewFragment) {
				sky = (SkyViewFragment) f;
			}
		}
		final Skyview plot = Screens.field(sky, "skyview");
		final List<SatTracking> shown = Screens.field(plot, "data");
		runUntil(() -> shown.size() > 0);
		List<int[]> seen = rx.sky(System.currentTimeMillis());
		int gps = 0;
		for (int[] s : seen) {
			if (s[0] != GnssReceiver.GPS) {
				continue;
			}
			gps++;
			String sv = String.format("G%02d", s[1]);
			SatTracking t = null;
			for (SatTracking st : shown) {
				if (sv.equals(st.sv)) {
					t = st;
				}
			}
			assertTrue(sv + " plotted", t != null);
			assertEquals(s[3], t.ele, 1);
			assertEquals(s[5], t.l1, 1);
		}
		assertTrue(gps >= 4);
	}

	/** What the app knows of the base now (the screen's request). */
	private static String baseStationInfo() {
		return new LocalActionDispatcher().doPost("/deviceSettingAct.do?act=getCurrentBaseStationInfo");
	}

	@Test
	public void navigationBaseStationShowsTheBaseOfTheCorrections() throws Exception {
		currentTaskInGK114();
		rx.position(30.6, 114.3, 45.25).fixType(GnssReceiver.FIXED);
		connectRover();
		// no corrections yet (once this receiver's REFSTATION has come): the screen says so and closes
		runUntil(() -> "null".equals(baseStationInfo()));
		ActivityController<CurrentBaseStationPositionActivity> first = Robolectric.buildActivity(CurrentBaseStationPositionActivity.class).setup();
		runUntil(() -> first.get().isFinishing());
		assertEquals(first.get().getString(R.string.current_no_base_station), ShadowToast.getTextOfLatestToast());
		first.pause().stop().destroy();

		// the rover takes corrections from a base: its REFSTATION gives the base position
		rx.correctionsFrom(new double[] { 30.61, 114.31, 50.5 }, 4, "0021");
		runUntil(() -> !"null".equals(baseStationInfo()));
		final CurrentBaseStationPositionActivity nav = Robolectric.buildActivity(CurrentBaseStationPositionActivity.class).setup().get();
		final MyTextView b = (MyTextView) nav.findViewById(R.id.b_txt);
		runUntil(() -> !TextUtils.isEmpty(b.getRawValue()));
		assertEquals(30.61, raw(nav, R.id.b_txt), 1e-6);
		assertEquals(114.31, raw(nav, R.id.l_txt), 1e-6);
		assertEquals(50.5, raw(nav, R.id.h_txt), 1e-3);
		double[] gk = gaussKrueger114(30.61, 114.31);
		assertEquals(gk[0], raw(nav, R.id.local_grid_x_txt), 0.01);
		assertEquals(gk[1], raw(nav, R.id.local_grid_y_txt), 0.01);
		assertTrue(!nav.isFinishing());
	}

	@Test
	public void commandAndDataServerScreensSaveTheAddressTheyAreGiven() throws Exception {
		// ControlService's own ports, as the app links to them
		for (Class<? extends Activity> c : java.util.Arrays.asList(CmdServerSettingActivity.class, DataServerSettingActivity.class)) {
			final Activity screen = Robolectric.buildActivity(c).setup().get();
			((MyEditText) screen.findViewById(R.id.server_ip)).setRawValue("127.0.0.1");
			((MyEditText) screen.findViewById(R.id.server_port)).setRawValue(c == CmdServerSettingActivity.class ? "15743" : "15742");
			ShadowToast.reset();
			screen.findViewById(R.id.login_in_button).performClick();
			runUntil(() -> screen.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
			assertTrue(c.getSimpleName() + ": " + ShadowToast.getTextOfLatestToast(), screen.isFinishing());
		}
	}
}
