package cn.altarex.igsm.fragment.road;

import static host.Screens.field;
import static host.Screens.tapMenu;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.road.RoadFileActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import hosts.GnssReceiver;

/**
 * Test helpers of the road stake jobs: a task opened as the task screen opens one, a straight road
 * made on the road file screen from a horizontal design file, the stake screens opened as the main
 * menu opens them, and the receiver stand-in moved to plane coordinates.
 */
final class RoadStakeRig {

	private RoadStakeRig() {
	}

	static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/** A new task, opened as the task screen opens one (its settings loaded into the app's cache). */
	static void openTask() throws Exception {
		AppManager.getInstance(data -> { });
		String name = "R" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", name);
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		get("/missionManageAct.do?act=createAndUpdate&params=" + URLEncoder.encode(task.toJSONString(), "UTF-8"));
		final Object before = TemporaryCache.getInstance().getSurveySetting();
		final boolean[] opened = new boolean[1];
		TaskManager.setCurrentTask(name, data -> opened[0] = true);
		await(() -> opened[0] && TemporaryCache.getInstance().getSurveySetting() != before
				&& TemporaryCache.getInstance().getAntennaSetting() != null
				&& TemporaryCache.getInstance().getPointStakeSetting() != null);
		TemporaryCache.getInstance().getSurveySetting().setIsFix(1);
	}

	/** The stand-in's position now in the task's coordinate system (x north, y east, z). */
	static double[] plane(GnssReceiver rx) {
		double[] p = rx.positionAt(System.currentTimeMillis());
		String[] xyz = AltaRexGisBookDll.WGS84BLHToCurrentCoordinate(p[0], p[1], p[2]).replace("1#BILLGIS#", "").split(",");
		return new double[] { Double.parseDouble(xyz[0]), Double.parseDouble(xyz[1]), Double.parseDouble(xyz[2]) };
	}

	/** Puts the stand-in at these plane coordinates (ellipsoidal height kept). */
	static void moveTo(GnssReceiver rx, double x, double y) {
		double h = rx.positionAt(System.currentTimeMillis())[2];
		JSONObject blh = JSON.parseObject(AltaRexGisBookDll.CurrentCoordinateToWGS84BLH(x, y, 0)).getJSONObject("result");
		rx.position(blh.getDoubleValue("b"), blh.getDoubleValue("l"), h);
	}

	/**
	 * A road of one straight line heading north from (x, y) at mileage 0, made current on the road
	 * file screen from a horizontal design file (line-element method) as a user picks one.
	 */
	static void straightRoad(double x, double y, double length) throws Exception {
		straightRoad(x, y, length, Double.NaN, 0);
	}

	/**
	 * The same road with a vertical design file too: height z0 at the begin, rising by grade
	 * (percent) to the end.
	 */
	static void straightRoad(double x, double y, double length, double z0, double grade) throws Exception {
		String name = "S" + System.nanoTime();
		TemporaryCache.ROAD_PATH.mkdirs();
		File pqx = write(name + ".pqx", String.format(Locale.ROOT,
				"1\r\n%.4f,%.4f,0.00000,0.0000\r\nL,0.0000,0.0000,%.4f,0\r\n", x, y, length));
		File sqx = Double.isNaN(z0) ? null : write(name + ".sqx", String.format(Locale.ROOT,
				"K0+000,%.4f,0.0000,0.0000,%.4f\r\n%s,%.4f,0.0000,%.4f,0.0000\r\n", z0, grade,
				StakeNoUtil.getStakeNoByMileage(length), z0 + length * grade / 100, grade));
		final RoadFileActivity roads = Robolectric.buildActivity(RoadFileActivity.class).setup().get();
		tapMenu(roads, 1);
		Intent createIntent = shadowOf(roads).getNextStartedActivityForResult().intent;
		FragmentContainerActivity create = Robolectric.buildActivity(FragmentContainerActivity.class, createIntent).setup().get();
		((MyEditText) create.findViewById(R.id.txt_name)).setText(name);
		((MyTextView) create.findViewById(R.id.txt_horz)).setRawValue(pqx.getPath());
		if (sqx != null) {
			((MyTextView) create.findViewById(R.id.txt_vert)).setRawValue(sqx.getPath());
		}
		RoadDesignJobTest.tapFragmentMenu(create, R.id.confirm_btn);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), create.isFinishing());
		ShadowToast.reset();
		shadowOf(roads).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
		await(() -> roads.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), roads.isFinishing());
		assertEquals(name + ".rod", RoadManager.getInstance().getCurrentRoad().roadFile.getName());
	}

	private static File write(String name, String text) throws Exception {
		File f = new File(TemporaryCache.ROAD_PATH, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
		return f;
	}

	/** The guide layer's scope: 0 away, 1 within the target radius, 2 within the alarm radius (arrived). */
	static int scope(Object guideLayer) {
		try {
			return (Integer) field(guideLayer, "mScope");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** A stake page of the industry menu, opened as MainActivity.onMenuItemClick opens it. */
	static EleSurveySatActivity open(Class<?> fragment) {
		return page(fragment).get();
	}

	/** The same page, its controller to end it as back ends it. */
	static ActivityController<EleSurveySatActivity> page(Class<?> fragment) {
		Intent intent = new Intent().putExtra(EleSurveySatActivity.EXTRA_FROM_INDEX, 1)
				.putExtra("cn.altarex.FROM_FRAGMENT", fragment.getName());
		intent.setClassName("cn.altarex.igsm", EleSurveySatActivity.class.getName());
		return Robolectric.buildActivity(EleSurveySatActivity.class, intent).setup();
	}

	/** A screen of FragmentContainerActivity, opened with its fragment's name. */
	static FragmentContainerActivity container(Class<?> fragment) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cn.altarex.FROM_FRAGMENT", fragment.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
	}

	/** The activity a screen started for a result, built from its intent. */
	@SuppressWarnings("unchecked")
	static <A extends Activity> A started(Activity from, Class<A> cls) {
		Intent intent = shadowOf(from).peekNextStartedActivityForResult().intent;
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper, its clock going on (the decoders post with a delay), until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		await(condition, () -> "condition not reached");
	}

	/** The same, failing with what the screen shows. */
	static void await(BooleanSupplier condition, Supplier<String> shown) throws InterruptedException {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError(shown.get());
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		}
	}
}
