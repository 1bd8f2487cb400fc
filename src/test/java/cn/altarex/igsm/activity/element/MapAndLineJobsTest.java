/*
 * Drives two screens under Robolectric through the local action dispatcher: the area calculation's
 * map page, and the line store with its straight-line editor. The map test stores three plane
 * points in a newly opened task and follows the shape button into the survey activity. It then
 * checks each point on the map layer against its Web Mercator projection. The line tests type into
 * the editor, confirm, and read the saved line back through lineManageAct queries. They cover a
 * two-point add, an edit switched to azimuth and distance, a recomputation of the end's BLH, and
 * input the editor refuses.
 */
package cn.altarex.igsm.activity.element;

import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.esri.core.geometry.Point;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.fragment.AreaCalculateFragment;
import cn.altarex.igsm.fragment.AreaSurveyFragment;
import cn.altarex.igsm.fragment.MapFragment;
import cn.altarex.igsm.map.layer.PointLayer;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;
import host.Screens;

/** The map page showing the task's points (from area calculation) and the line store's straight-line editor. */
@RunWith(RobolectricTestRunner.class)
public class MapAndLineJobsTest {

	@Before
	public void setUp() throws Exception {
		// Points SDCARD at freshly installed data files; each test then opens its own task.
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
	}

	static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/** A new task opened as the task screen opens one (its settings loaded into the app's cache). */
	private static void openTask() throws Exception {
		// The nano-time suffix keeps each task name unique within the store.
		String code = "M" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", code);
		task.put("operator", "op");
		// The task takes the store's default coordinate system as its CS.
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		get("/missionManageAct.do?act=createAndUpdate&params=" + URLEncoder.encode(task.toJSONString(), "UTF-8"));
		// Obtains the app manager instance with a callback that ignores its data.
		AppManager.getInstance(data -> { });
		// This is the survey setting object held before the switch; waiting for a different object
		// shows the new task's settings were loaded, not just that the callback ran.
		final Object before = TemporaryCache.getInstance().getSurveySetting();
		final boolean[] opened = new boolean[1];
		// setCurrentTask reports through its callback, and the one-element array lets the lambda
		// set a flag the wait can read.
		TaskManager.setCurrentTask(code, data -> opened[0] = true);
		waitFor(() -> opened[0] && TemporaryCache.getInstance().getSurveySetting() != before);
	}

	/**
	 * Saves a plane point at height 15 and reads back the stored record, which carries the B and L
	 * that the map test projects.
	 */
	private static View_feature_pointTO storePoint(String name, double x, double y) throws Exception {
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName(name);
		p.setCoord_type(2);
		p.setX(x);
		p.setY(y);
		p.setZ(15);
		String id = get("/resultsManageAct.do?act=savePoint&params=" + URLEncoder.encode(JSON.toJSONString(p), "UTF-8"));
		return JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id), View_feature_pointTO.class);
	}

	/** The area calculation's map page shows the task's stored points, each at its own position. */
	@Test
	public void mapPageShowsTheTasksPoints() throws Exception {
		openTask();
		List<View_feature_pointTO> stored = new ArrayList<View_feature_pointTO>();
		stored.add(storePoint("M1", 3380000, 512000));
		stored.add(storePoint("M2", 3380040.5, 512010.25));
		stored.add(storePoint("M3", 3380015, 512075.75));

		Intent intent = new Intent().putExtra("cn.altarex.FROM_FRAGMENT", AreaCalculateFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		FragmentContainerActivity calc = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
		// The container holds its fragment under the tag TAG, and its shape option starts the
		// survey activity.
		BaseFragment frag = (BaseFragment) calc.getSupportFragmentManager().findFragmentByTag("TAG");
		frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.shape_btn)));
		Intent next = shadowOf(calc).getNextStartedActivity();
		assertEquals(EleSurveySatActivity.class.getName(), next.getComponent().getClassName());
		EleSurveySatActivity a = Robolectric.buildActivity(EleSurveySatActivity.class, next).setup().get();
		// The area page is page 1 of the survey activity, and the fragment there must be the area
		// survey kind.
		assertEquals(1, a.getCurrentItem());
		MapFragment map = (MapFragment) a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		assertTrue(map instanceof AreaSurveyFragment);

		final PointLayer layer = Screens.field(map, "mPointLayer");
		// The layer fills asynchronously; the wait ends at exactly three points, and the loop
		// below pairs them with the stored points in storage order.
		waitFor(() -> layer.getPoints() != null && layer.getPoints().size() == 3);
		// the map is in Web Mercator: each label where the stored point's latitude and longitude project
		List<Point> shown = layer.getPoints();
		// Web Mercator on the WGS84 radius gives x = R·λ and y = R·ln(tan(π/4 + φ/2)), with λ and
		// φ in radians; for example, L = 120° gives x ≈ 6378137 × 2.0944 ≈ 13,358,339 m.
		double r = 6378137.0;
		for (int i = 0; i < 3; i++) {
			View_feature_pointTO p = stored.get(i);
			// Latitude above 30 and longitude above 110 show the stored points did get a converted
			// position, so a zero position cannot match the projection by chance.
			assertTrue(p.getB() > 30 && p.getL() > 110);
			assertEquals(p.getName(), r * Math.toRadians(p.getL()), shown.get(i).getX(), 1e-4);
			assertEquals(p.getName(), r * Math.log(Math.tan(Math.PI / 4 + Math.toRadians(p.getB()) / 2)), shown.get(i).getY(), 1e-4);
		}
	}

	/**
	 * Returns the stored line as a JSON object, whatever fields it holds.
	 */
	private static JSONObject line(int id) {
		return JSON.parseObject(get("/lineManageAct.do?act=queryResultById&id=" + id));
	}

	private static void type(Activity a, int id, String text) {
		((MyEditText) a.findViewById(id)).setText(text);
	}

	/** Opens the straight-line editor from the store's add item. */
	private static EditStraightLineActivity addFrom(LineStoreActivity store, ShadowActivity.IntentForResult[] req) throws Exception {
		// The started request goes into req[0] so the caller can later answer it on the store with
		// the same intent.
		Screens.tapMenu(store, R.id.add_element_btn);
		req[0] = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(EditStraightLineActivity.class.getName(), req[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(EditStraightLineActivity.class, req[0].intent).setup().get();
	}

	/**
	 * A two-point line added through the store is stored with its stake number as mileage; its
	 * detail opens it for editing, and switched to begin point, azimuth (typed as DMS) and distance,
	 * 3D and level, the same line gets the end point computed from them.
	 */
	@Test
	public void straightLineAddedThenEditedByAzimuthAndDistance() throws Exception {
		// openNewTask comes from ResultsJobsTest and leaves a current task for the store to list
		// lines in.
		ResultsJobsTest.openNewTask();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName("cn.altarex.igsm", LineStoreActivity.class.getName());
		LineStoreActivity store = Robolectric.buildActivity(LineStoreActivity.class, intent).setup().get();
		final List<LineTO> shown = Screens.field(store, "mLineList");

		ShadowActivity.IntentForResult[] req = new ShadowActivity.IntentForResult[1];
		final EditStraightLineActivity add = addFrom(store, req);
		type(add, R.id.name_txt, "L7");
		type(add, R.id.code_txt, "kerb");
		// Stake numbers read as kilometres plus metres, so K1+250.5 is 1 × 1000 + 250.5 = 1250.5 m
		// of mileage.
		type(add, R.id.begin_stake_no_txt, "K1+250.5");
		type(add, R.id.bname_txt, "A");
		type(add, R.id.bx_txt, "3385000.5");
		type(add, R.id.by_txt, "512000.25");
		type(add, R.id.bz_txt, "10.5");
		type(add, R.id.ename_txt, "B");
		// The ends differ by 30 in X and 40 in Y, so the length is √(30² + 40²) = 50.
		type(add, R.id.ex_txt, "3385030.5");
		type(add, R.id.ey_txt, "512040.25");
		type(add, R.id.ez_txt, "10.5");
		Screens.tapMenu(add, R.id.confirm_btn);
		waitFor(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// The store refreshes on the editor's result, and mLineList is the list it displays.
		shadowOf(store).receiveResult(req[0].intent, Activity.RESULT_OK, null);
		waitFor(() -> shown.size() == 1);
		final int id = shown.get(0).getId();
		JSONObject l = line(id);
		assertEquals("L7", l.getString("name"));
		assertEquals("kerb", l.getString("code"));
		assertEquals("B", l.getString("epname"));
		// A two-point, flat line is saved here with method 0 and ltype 0; the edit below changes
		// both to 1.
		assertEquals(0, l.getIntValue("method"));
		assertEquals(0, l.getIntValue("ltype"));
		assertEquals(1250.5, l.getDoubleValue("bmileage"), 1e-9);
		assertEquals(3385030.5, l.getDoubleValue("ex"), 1e-9);
		assertEquals(50, l.getDoubleValue("len"), 1e-9);

		// the next line is offered the next name
		EditStraightLineActivity next = addFrom(store, req);
		// With L7 stored, the editor proposes L8 as the next name; that editor is then closed
		// without saving.
		assertEquals("L8", ((MyEditText) next.findViewById(R.id.name_txt)).getRawValue());
		next.finish();

		// its detail, from the row's menu
		ListView lv = (ListView) store.findViewById(R.id.stake_point_plv);
		// The first data row sits after any header views, so the header count is its position.
		Screens.longPressRow(lv, lv.getHeaderViewsCount());
		Screens.tapWindowItem(store.getString(R.string.detail));
		req[0] = shadowOf(store).getNextStartedActivityForResult();
		assertEquals(id, req[0].intent.getIntExtra(EditStraightLineActivity.EXTRA_LID, 0));
		final EditStraightLineActivity edit = Robolectric.buildActivity(EditStraightLineActivity.class, req[0].intent).setup().get();
		// The detail loads the line asynchronously, and a filled code field shows the line has
		// arrived.
		waitFor(() -> "kerb".equals(((MyEditText) edit.findViewById(R.id.code_txt)).getRawValue()));
		assertEquals("L7", ((MyEditText) edit.findViewById(R.id.name_txt)).getRawValue());
		// The stake number is shown back without the K and with three decimals.
		assertEquals("1+250.500", ((MyEditText) edit.findViewById(R.id.begin_stake_no_txt)).getRawValue());

		((RadioButton) edit.findViewById(R.id.begin_point_azimuth_distance_rdo)).setChecked(true);
		// The azimuth-and-distance mode hides the end-point fields.
		assertEquals(View.GONE, edit.findViewById(R.id.rl_end_point).getVisibility());
		// The azimuth is typed in DMS form: 120.3000 is 120°30'00", which is stored as 120.5
		// degrees.
		type(edit, R.id.azimuth_angle_txt, "120.3000");
		type(edit, R.id.distance_txt, "50");
		type(edit, R.id.gradien_txt, "0");
		((CheckBox) edit.findViewById(R.id.line3d_chb)).setChecked(true);
		Screens.tapMenu(edit, R.id.confirm_btn);
		waitFor(() -> edit.isFinishing());

		l = line(id);
		assertEquals(1, l.getIntValue("method"));
		assertEquals(1, l.getIntValue("ltype"));
		assertEquals(120.5, l.getDoubleValue("azimuth"), 1e-9);
		// With a = 120.5°, cos a ≈ -0.5075 and sin a ≈ 0.8616, so the end lies about 25.38 m lower
		// in X (3384975.12) and 43.08 m higher in Y (512043.33).
		double a = Math.toRadians(120.5);
		assertEquals(3385000.5 + 50 * Math.cos(a), l.getDoubleValue("ex"), 1e-6);
		assertEquals(512000.25 + 50 * Math.sin(a), l.getDoubleValue("ey"), 1e-6);
		// A gradient of 0 keeps the end at the begin height of 10.5.
		assertEquals(10.5, l.getDoubleValue("eh"), 1e-6);
		assertEquals(50, l.getDoubleValue("len"), 1e-6);
		// still one line: the edit replaced it
		assertEquals(1, JSON.parseObject(get("/lineManageAct.do?act=queryResults&pageNo=1&pageSize=100")).getJSONArray("data").size());

		// worked out again from an end point out of date, the end's BLH is that of the end the
		// azimuth and distance give
		LineTO stale = JSON.parseObject(l.toJSONString(), LineTO.class);
		// This copy has its end moved onto its begin point; setLineBLHByXYZ must rebuild the end
		// from azimuth and distance and take its B from that end's converted position.
		stale.setEx(stale.getBx());
		stale.setEy(stale.getBy());
		LineTO calc = JSON.parseObject(get("/lineManageAct.do?act=setLineBLHByXYZ&line="
				+ URLEncoder.encode(JSON.toJSONString(stale), "UTF-8")), LineTO.class);
		assertEquals(3385000.5 + 50 * Math.cos(a), calc.getEx(), 1e-6);
		assertEquals(CoordinateConverter.currentCoordinateToWGS84BLH(calc.getEx(), calc.getEy(), calc.getEh()).getB(),
				calc.getEB(), 1e-9);
	}

	/** A two-point line whose ends coincide, and a stake number that cannot be read, are refused. */
	@Test
	public void lineWithCoincidentEndsOrAnUnreadableStakeNumberIsRefused() throws Exception {
		ResultsJobsTest.openNewTask();
		// The editor is opened directly, with no line id, so it starts as a new line.
		Intent intent = new Intent();
		intent.setClassName("cn.altarex.igsm", EditStraightLineActivity.class.getName());
		EditStraightLineActivity add = Robolectric.buildActivity(EditStraightLineActivity.class, intent).setup().get();
		type(add, R.id.name_txt, "LX");
		type(add, R.id.bname_txt, "A");
		type(add, R.id.bx_txt, "100");
		type(add, R.id.by_txt, "200");
		type(add, R.id.ename_txt, "B");
		type(add, R.id.ex_txt, "100");
		type(add, R.id.ey_txt, "200");
		// Begin and end are both (100, 200), so confirm must be refused.
		type(add, R.id.ez_txt, "5");
		Screens.tapMenu(add, R.id.confirm_btn);
		// Idling the main looper runs the work the confirm posted, so the toast is present when
		// the test reads it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add.getString(R.string.line_begin_point_equals_end_point), ShadowToast.getTextOfLatestToast());

		// Moving the end to Y 260 clears the coincidence, which leaves the stake number, with a
		// letter in its metres, as the only input to refuse.
		type(add, R.id.ey_txt, "260");
		type(add, R.id.begin_stake_no_txt, "K1+2x");
		Screens.tapMenu(add, R.id.confirm_btn);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(add.getString(R.string.stake_no_error), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		// Neither refused attempt may have stored a line.
		assertEquals(0, JSON.parseObject(get("/lineManageAct.do?act=queryResults&pageNo=1&pageSize=100")).getJSONArray("data").size());
	}
}
