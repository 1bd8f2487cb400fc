package cn.altarex.igsm.activity.survey;

import static host.Screens.field;
import static host.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.util.DataUtil;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.AntennaManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.SlideTimerView;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.comm.BluetoothController;
import cn.altarex.igsm.comm.NetCommunicator;
import cn.altarex.igsm.server.ControlService;
import cn.altarex.igsm.service.DeviceService;
import host.Bluetooth;
import host.DataFiles;
import hosts.GnssReceiver;

/** Survey and stake jobs of the survey tab, on the receiver stand-in connected over Bluetooth. */
@RunWith(RobolectricTestRunner.class)
public class SurveyJobsTest {

	private static boolean started;
	static GnssReceiver rx = new GnssReceiver();

	/**
	 * The services the app starts, as the OS would (ControlService once per JVM: a second one cannot
	 * bind its ports), and the receiver stand-in connected through the app's Bluetooth connect path.
	 * To give way to the shared host code for services when it comes.
	 */
	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		if (!started) {
			if (!listening(15743)) {
				Robolectric.buildService(ControlService.class).create();
				// requests made before it listened left the app's command and data links unconnected
				// (their watchdogs retry after 2 min): connect them again, as the server settings do
				get("/init.cmd?act=init&CMDSERVERIP=127.0.0.1&CMDSERVERPORT=15743");
				DataUtil data = new DataUtil();
				data.stop();
				data.start("127.0.0.1", 15742);
			}
			Robolectric.buildService(DeviceService.class).create();
			started = true;
		}
		rx.position(30.5, 114.35, 40).fixType(GnssReceiver.FIXED).velocity(0, 0);
		Bluetooth.bond("K705-S", "00:11:22:33:55:01", rx);
		if (!Receiver.deviceConnected()) {
			BluetoothController c = new BluetoothController(15000, 500);
			c.setBluetoothName("K705-S");
			c.connect(new NetCommunicator.ExecuteCallback() {
				public void onStatus(int status) {
				}

				public void onSucceed() {
				}

				public void onTick(long millisInFuture, long millisUntilFinished) {
				}

				public void onError(int code) {
				}
			});
			waitFor(() -> Receiver.deviceConnected());
		}
	}

	private static boolean listening(int port) {
		try (ServerSocket s = new ServerSocket(port)) {
			return false;
		} catch (IOException e) {
			return true;
		}
	}

	static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	static String createTask() throws Exception {
		String name = "S" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", name);
		task.put("operator", "op");
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		get("/missionManageAct.do?act=createAndUpdate&params=" + URLEncoder.encode(task.toJSONString(), "UTF-8"));
		return name;
	}

	/** The antenna 1.5 m high, measured to the phase centre (2); returns its total height. */
	private static double antenna() throws Exception {
		JSONObject as = JSON.parseObject(get("/antennaSettingAct.do?act=getCurrentAntenna"));
		as.put("height", 1.5);
		as.put("measure", 2);
		get("/antennaSettingAct.do?act=saveAntennaSetting&params=" + URLEncoder.encode(as.toJSONString(), "UTF-8"));
		return 1.5 + as.getJSONObject("antenna").getDoubleValue("phase_center");
	}

	/** A new task, opened as the task screen opens one (its settings loaded into the app's cache). */
	static void openTask(boolean fixedOnly) throws Exception {
		AppManager.getInstance(data -> { });
		String code = createTask();
		final Object before = TemporaryCache.getInstance().getSurveySetting();
		final boolean[] opened = new boolean[1];
		TaskManager.setCurrentTask(code, data -> opened[0] = true);
		await(() -> opened[0] && TemporaryCache.getInstance().getSurveySetting() != before
				&& TemporaryCache.getInstance().getAntennaSetting() != null);
		TemporaryCache.getInstance().getSurveySetting().setIsFix(fixedOnly ? 1 : 0);
	}

	static EleSurveySatActivity open(String fragment) {
		return page(fragment).get();
	}

	/** The same page, its controller to end it as back ends it. */
	static ActivityController<EleSurveySatActivity> page(String fragment) {
		Intent intent = new Intent().putExtra(EleSurveySatActivity.EXTRA_FROM_INDEX, 1)
				.putExtra("cn.altarex.FROM_FRAGMENT", "cn.altarex.igsm.fragment." + fragment);
		intent.setClassName("cn.altarex.igsm", EleSurveySatActivity.class.getName());
		return Robolectric.buildActivity(EleSurveySatActivity.class, intent).setup();
	}

	@SuppressWarnings("unchecked")
	static <T> T view(EleSurveySatActivity a, int id) {
		return (T) a.findViewById(id);
	}

	/** The points of the current task whose name has this text, in the order stored. */
	static JSONArray points(String name) {
		return JSON.parseObject(get("/resultsManageAct.do?act=pointResults&pageSize=100&pageNo=1&searchText=" + name))
				.getJSONArray("data");
	}

	/** The stand-in's position now in the task's coordinate system. */
	static double[] plane() {
		double[] p = rx.positionAt(System.currentTimeMillis());
		String[] xyz = AltaRexGisBookDll.WGS84BLHToCurrentCoordinate(p[0], p[1], p[2]).replace("1#BILLGIS#", "").split(",");
		return new double[] { Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]) };
	}

	/**
	 * Runs the main looper, its clock going on with the real one (the decoders post with a delay and
	 * read the reply when they run), until the condition holds.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		await(condition, () -> "");
	}

	/** As await, the failure telling the state it ended in. */
	static void await(BooleanSupplier condition, Supplier<?> state) throws InterruptedException {
		long last = System.currentTimeMillis(), end = last + 60000;
		while (!condition.getAsBoolean()) {
			if (last > end) throw new AssertionError("condition not reached " + state.get());
			Thread.sleep(20);
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last));
			last = now;
		}
	}

	@Test
	public void commonSurveyStoresThePointAtTheReceiverBelowTheAntenna() throws Exception {
		rx.position(30.52, 114.31, 41.2).fixType(GnssReceiver.FIXED);
		openTask(true);
		double ant = antenna();
		AntennaManager.loadAntennaSetting(null);
		EleSurveySatActivity a = open("CommonSurveyFragment");
		MyEditText name = view(a, R.id.point_name_txt);
		name.setRawValue("CP1");
		((MyEditText) view(a, R.id.point_code_txt)).setRawValue("C7");
		((SlideTimerView) view(a, R.id.survey_time_txt)).setRawValue(2);

		((View) view(a, R.id.survey_zbtn)).performClick();
		await(() -> "CP2".equals(name.getRawValue()));

		JSONArray stored = points("CP1");
		assertEquals(1, stored.size());
		JSONObject p = stored.getJSONObject(0);
		double[] here = plane();
		assertEquals("C7", p.getString("code"));
		assertEquals(here[0], p.getDoubleValue("x"), 1e-3);
		assertEquals(here[1], p.getDoubleValue("y"), 1e-3);
		assertEquals(here[2] - ant, p.getDoubleValue("z"), 1e-3);
		assertEquals(ant, p.getDoubleValue("totalAntHeight"), 1e-4);
		assertEquals(2, p.getIntValue("surveyCount"));
		assertFalse(SurveyStakeStatusManager.surveying());
	}

	@Test
	public void surveyWithoutAFixedSolutionIsRefusedWhenTheSettingsAskForOne() throws Exception {
		rx.fixType(GnssReceiver.FLOAT);
		openTask(true);
		EleSurveySatActivity a = open("CommonSurveyFragment");
		MyEditText name = view(a, R.id.point_name_txt);
		name.setRawValue("NF1");
		((SlideTimerView) view(a, R.id.survey_time_txt)).setRawValue(1);
		ShadowToast.reset();

		((View) view(a, R.id.survey_zbtn)).performClick();
		await(() -> a.getString(R.string.point_dissatisfy_precision).equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(SurveyStakeStatusManager.surveying());
		assertEquals("NF1", name.getRawValue());
		assertEquals(0, points("NF1").size());
		((View) view(a, R.id.survey_zbtn)).performClick();      // cancel
		assertFalse(SurveyStakeStatusManager.surveying());
	}

	@Test
	public void autoSurveyByDistanceStoresAPointPerStepWalked() throws Exception {
		rx.position(30.53, 114.32, 38.0).fixType(GnssReceiver.FIXED);
		openTask(true);
		EleSurveySatActivity a = open("AutoSurveyFragment");
		MyEditText name = view(a, R.id.point_name_txt);
		name.setRawValue("AU1");
		((MyEditText) view(a, R.id.survey_deltatime_txt)).setRawValue("");
		((MyEditText) view(a, R.id.survey_distance_txt)).setRawValue(3);
		rx.velocity(1.0, 0);         // walking north, 1 m/s

		((View) view(a, R.id.survey_zbtn)).performClick();
		await(() -> points("AU").size() >= 4);
		((View) view(a, R.id.survey_zbtn)).performClick();      // stop
		rx.velocity(0, 0);
		// the name field moves on once per stored point
		await(() -> ("AU" + (points("AU").size() + 1)).equals(name.getRawValue()));

		JSONArray stored = points("AU");
		assertTrue(stored.size() >= 4);
		for (int i = 1; i < stored.size(); i++) {
			JSONObject p = stored.getJSONObject(i - 1), q = stored.getJSONObject(i);
			double d = Math.hypot(q.getDoubleValue("x") - p.getDoubleValue("x"), q.getDoubleValue("y") - p.getDoubleValue("y"));
			// at least the interval (the plane scale differs slightly from the ground), within a few epochs of it
			assertTrue("step " + d, d > 2.99 && d < 6);
			assertTrue(q.getDoubleValue("x") > p.getDoubleValue("x"));
			assertEquals("AU" + (i + 1), q.getString("name"));
		}
	}

	@Test
	public void straightLineStakeReportsTheMileageAndOffsetOfTheReceiver() throws Exception {
		rx.position(30.55, 114.34, 40.0).fixType(GnssReceiver.FIXED);
		openTask(true);
		// a line running north, 10 m behind and 3 m west of the receiver, from mileage 100
		double[] here = plane();
		JSONObject line = new JSONObject();
		line.put("name", "L1");
		line.put("bpname", "B1");
		line.put("epname", "E1");
		line.put("bx", here[0] - 10);
		line.put("by", here[1] - 3);
		line.put("ex", here[0] + 20);
		line.put("ey", here[1] - 3);
		line.put("bmileage", 100);
		String id = get("/lineManageAct.do?act=saveData&params=" + URLEncoder.encode(line.toJSONString(), "UTF-8"));
		LineStakeManager.setCurrentStakeLine(JSON.parseObject(get("/lineManageAct.do?act=queryResultById&id=" + id), LineTO.class));

		EleSurveySatActivity a = open("StraightLineStakeFragment");
		MyTextView stakeNo = view(a, R.id.current_stake_no_txt);
		MyTextView guide = view(a, R.id.txt_guide);
		String mileage = StakeNoUtil.getStakeNoByMileage(110);
		await(() -> mileage.equals(String.valueOf(stakeNo.getText())));
		assertEquals("L1 30.000" + a.getString(R.string.unit_meter), String.valueOf(((MyTextView) view(a, R.id.name_txt)).getText()));
		// the stake point is the foot of the perpendicular: 3 m west, on the line
		await(() -> String.valueOf(guide.getText()).contains(a.getString(R.string.to_west)));
		String text = String.valueOf(guide.getText());
		assertTrue(text, text.contains(a.getString(R.string.to_west) + ": 3.000") && text.contains(a.getString(R.string.to_north) + ": 0.000"));
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		assertEquals(-1, (int) (Integer) field(field(f, "mLineStakeGuideLayer"), "mCurrentStakePosition"));     // right of the line

		// another line picked from the store, as its screen returns it: running east, 5 m south of
		// the receiver, from 8 m west at mileage 200; the guide follows it
		line.put("name", "L2");
		line.put("bx", here[0] - 5);
		line.put("by", here[1] - 8);
		line.put("ex", here[0] - 5);
		line.put("ey", here[1] + 12);
		line.put("bmileage", 200);
		id = get("/lineManageAct.do?act=saveData&params=" + URLEncoder.encode(line.toJSONString(), "UTF-8"));
		LineStakeManager.setCurrentStakeLine(JSON.parseObject(get("/lineManageAct.do?act=queryResultById&id=" + id), LineTO.class));
		f.onActivityResult(2, Activity.RESULT_OK, null);
		assertEquals("L2 20.000" + a.getString(R.string.unit_meter), String.valueOf(((MyTextView) view(a, R.id.name_txt)).getText()));
		String mileage2 = StakeNoUtil.getStakeNoByMileage(208);
		await(() -> mileage2.equals(String.valueOf(stakeNo.getText())));
		await(() -> String.valueOf(guide.getText()).contains(a.getString(R.string.to_south) + ": 5.000"));
	}
}
