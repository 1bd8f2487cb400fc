/*
 * Drives the road design screens end to end under Robolectric. The first test enters a horizontal
 * alignment one element at a time, saves it as a .pqx file and makes it the current road, then
 * checks its major points and a point found by mileage and offset against closed-form spiral-curve
 * values. The second test enters three grade change points on the vertical design screen and reads
 * the middle one back. The third test shows that an element of zero length is refused. Screens are
 * chained by building each activity from the intent the previous one started, and results are
 * returned with receiveResult.
 */
package cn.altarex.igsm.fragment.road;

import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.activity.road.EditGradeChangePointActivity;
import cn.altarex.igsm.activity.road.EditLineElementActivity;
import cn.altarex.igsm.activity.road.HorizontalCurveDesignActivity;
import cn.altarex.igsm.activity.road.LineElementMethodBeginPointActivity;
import cn.altarex.igsm.activity.road.RoadFileActivity;
import cn.altarex.igsm.activity.road.VerticalCurveDesignActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.task.TaskManager;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import cn.altarex.road.entitiy.GradeChangePoint;
import cn.altarex.road.entitiy.StakePoint;
import host.DataFiles;

/**
 * The road design job as the main menu opens it (industry page, Chinese locale): a line, a
 * spiral-arc-spiral curve turning 60 degrees right (R 300 m, spirals 60 m) and a line, begun at
 * N 1000, E 500, heading north, at mileage K1+000; saved, made a road, then its major points and a
 * point by mileage.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoadDesignJobTest {

	/**
	 * Geometry of the test road: the circle radius, the spiral length, the deflection in radians
	 * and the length of each straight.
	 */
	private static final double RAD = 300, LS = 60, ALPHA = Math.toRadians(60), LINE = 100;
	/**
	 * Total curve length. The two spirals together turn LS/RAD = 0.2 rad, so the circular arc
	 * covers 1.0472 - 0.2 = 0.8472 rad, which is 254.16 m. Adding both 60 m spirals gives about
	 * 374.16 m.
	 */
	private static final double LC = RAD * (ALPHA - LS / RAD) + 2 * LS;
	/**
	 * Shift of the circle off the tangent: 3600/7200 = 0.5, less about 0.00018, gives roughly
	 * 0.4998 m.
	 */
	private static final double P = LS * LS / (24 * RAD) - Math.pow(LS, 4) / (2688 * RAD * RAD * RAD);
	/**
	 * Distance along the tangent from the spiral start to the shifted circle's centre line: 30 -
	 * 0.01 = 29.99 m.
	 */
	private static final double Q = LS / 2 - Math.pow(LS, 3) / (240 * RAD * RAD);
	/**
	 * Tangent length from the spiral start to the intersection point: 300.4998 * tan 30° ≈ 173.49,
	 * plus 29.99, gives about 203.48 m.
	 */
	private static final double T = (RAD + P) * Math.tan(ALPHA / 2) + Q;

	/**
	 * Root of the installed data files, shared by the setup.
	 */
	private File sdcard;

	@Before
	public void setUp() throws Exception {
		// Fresh data for each test. SDCARD is pointed at it before any task is looked up or
		// created.
		sdcard = DataFiles.install();
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
		currentTask();
	}

	/** A current task, as the start leaves one (the exports write under the task). */
	static void currentTask() throws Exception {
		// The reply counts as "no task" when it is null, blank or the literal text "null".
		String current = new LocalActionDispatcher().doPost("/missionManageAct.do?act=currentMission");
		if (current == null || current.trim().isEmpty() || "null".equals(current.trim())) {
			JSONObject task = new JSONObject();
			// The nanoTime suffix keeps each created task's name distinct from earlier ones.
			task.put("name", "Road" + System.nanoTime());
			task.put("CS", new LocalActionDispatcher().doPost("/missionManageAct.do?act=getTaskDefaultCoordinate"));
			// The task JSON goes in a query parameter, so it is URL-encoded.
			new LocalActionDispatcher().doPost("/missionManageAct.do?act=createAndUpdate&params="
					+ URLEncoder.encode(task.toJSONString(), "UTF-8"));
		}
		// Loads the existing or newly created task into the cache. The wait means no test starts
		// before the cache holds it.
		TaskManager.loadCurrentTask(null);
		waitFor(() -> TemporaryCache.getInstance().getCurrentTask() != null);
	}

	/**
	 * Runs the work queued on the main looper, such as fragment swaps, layout changes and dialogs,
	 * so the test reads a settled screen.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@SuppressWarnings("unchecked")
	private static <A extends Activity> A next(Activity from, Class<A> cls) {
		// Fails with an exception if the screen started nothing. Otherwise it asserts the target
		// class and builds that activity from the same intent, so its extras arrive as the app
		// sent them.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Taps a menu item a fragment of the screen added (the activity passes it to its fragments). */
	static void tapFragmentMenu(FragmentContainerActivity a, int itemId) {
		// Wraps a bare item with the given id in the ActionBarSherlock menu item type the
		// fragments accept.
		com.actionbarsherlock.view.MenuItem item = new MenuItemWrapper(new RoboMenuItem(itemId));
		for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
			// Null entries in the fragment list are skipped. Only fragments that declared an
			// options menu receive the item.
			if (f != null && f.hasOptionsMenu()) {
				((cn.altarex.actionbar.app.SupportActionBarFragment) f).onOptionsItemSelected(item);
			}
		}
	}

	/**
	 * The same intent the main menu sends: the container activity, with the fragment class name in
	 * an extra that selects the page it hosts.
	 */
	private static Intent menuIntent(Class<?> fragment) {
		Intent intent = new Intent(Intent.ACTION_MAIN).putExtra("cn.altarex.FROM_FRAGMENT", fragment.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		return intent;
	}

	/**
	 * Opens the element editor directly, with FROM set to 0, without passing through the design
	 * screen.
	 */
	private static EditLineElementActivity openAddElement() {
		Intent intent = new Intent().putExtra("cn.altarex.extra.FROM", 0);
		intent.setClassName("cn.altarex.igsm", EditLineElementActivity.class.getName());
		return Robolectric.buildActivity(EditLineElementActivity.class, intent).setup().get();
	}

	/** Picks the element type and fills the fields its layout shows; returns whether it was saved. */
	private static boolean addElement(EditLineElementActivity a, int type, double startRadius, double endRadius,
			double length) throws Exception {
		((NoDefaultSpinner) a.findViewById(R.id.sp_line_type)).setSelectId(type);
		// Lets the layout for the chosen type appear before its fields are filled.
		idle();
		// Type 1, a straight in the calls here, takes no radius or direction. The other types get
		// a start radius and a right turn.
		if (type != 1) {
			((MyEditText) a.findViewById(R.id.txt_start_radius)).setText(String.valueOf(startRadius));
			((android.widget.RadioGroup) a.findViewById(R.id.rgp_orientation)).check(R.id.rdo_orientation_right);
		}
		// Only type 3 takes an end radius. In the calls below it carries the radius change over a
		// 60 m spiral, from 0 to RAD or back.
		if (type == 3) {
			((MyEditText) a.findViewById(R.id.txt_end_radius)).setText(String.valueOf(endRadius));
		}
		((MyEditText) a.findViewById(R.id.txt_length)).setText(String.valueOf(length));
		// Clears old toasts so the wait below sees only this save's message.
		ShadowToast.reset();
		tapMenu(a, R.id.confirm_btn);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		// True only when the message is the save-succeeded text. Any refusal, such as
		// input_length, gives false.
		return a.getString(R.string.save_data_succeed).equals(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void roadDesignedOnScreenGivesMajorPointsAndPointByMileage() throws Exception {
		FragmentContainerActivity menu = Robolectric.buildActivity(FragmentContainerActivity.class,
				menuIntent(RoadDesignFragment.class)).setup().get();
		menu.findViewById(R.id.lbl_horz_design).performClick();
		final HorizontalCurveDesignActivity design = next(menu, HorizontalCurveDesignActivity.class);

		// by line elements
		((Spinner) design.findViewById(R.id.sp_method)).setSelection(1);
		// Selecting the method swaps in the element list fragment under this tag. The idle lets
		// its views exist before begin point is tapped.
		waitFor(() -> design.getSupportFragmentManager().findFragmentByTag("cn.altarex.EXTRA.TAG") instanceof LineElementListFragment);
		idle();
		design.findViewById(R.id.btn_begin_point).performClick();
		LineElementMethodBeginPointActivity begin = next(design, LineElementMethodBeginPointActivity.class);
		((MyEditText) begin.findViewById(R.id.txt_x)).setText("1000");
		((MyEditText) begin.findViewById(R.id.txt_y)).setText("500");
		((MyEditText) begin.findViewById(R.id.txt_azimuth)).setText("0");
		((MyEditText) begin.findViewById(R.id.txt_stake_no)).setText("K1+000");
		tapMenu(begin, R.id.confirm_btn);
		// The screen finishes only once it accepts the begin point, so this also confirms the
		// input was valid.
		waitFor(() -> begin.isFinishing());

		// The editor opens once and stays open. Each confirm saves one element and clears the way
		// for the next.
		tapMenu(design, R.id.btn_add);
		EditLineElementActivity add = next(design, EditLineElementActivity.class);
		assertTrue(addElement(add, 1, 0, 0, LINE));
		assertTrue(addElement(add, 3, 0, RAD, LS));
		// The circular part is LC - 2*LS ≈ 254.16 m between the two 60 m spirals, which makes five
		// elements in all.
		assertTrue(addElement(add, 2, RAD, 0, LC - 2 * LS));
		assertTrue(addElement(add, 3, RAD, 0, LS));
		assertTrue(addElement(add, 1, 0, 0, LINE));
		add.onBackPressed();
		// Hands RESULT_OK back for the editor request so the design screen reloads its element
		// list.
		shadowOf(design).receiveResult(shadowOf(design).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		final ListView rows = (ListView) design.findViewById(R.id.hslv_line_element);
		// Counts data rows only, excluding header rows.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 5);

		// save as a file, then make it a road
		design.findViewById(R.id.btn_save).performClick();
		final ExportActivity export = next(design, ExportActivity.class);
		// A nanoTime name keeps this export from meeting a file left by an earlier run.
		String name = "R" + System.nanoTime();
		((MyEditText) export.findViewById(R.id.file_name_txt)).setText(name);
		tapMenu(export, R.id.confirm_btn);
		waitFor(() -> export.isFinishing());
		// The directory the export screen showed. The saved file carries the .pqx extension.
		String dir = ((MyTextView) export.findViewById(R.id.file_path_txt)).getRawValue();
		File pqx = new File(dir, name + ".pqx");
		assertTrue(pqx.getPath(), pqx.isFile());

		final RoadFileActivity roads = Robolectric.buildActivity(RoadFileActivity.class).setup().get();
		// Menu item id 1 starts the create-road screen for a result.
		tapMenu(roads, 1);
		Intent createIntent = shadowOf(roads).getNextStartedActivityForResult().intent;
		FragmentContainerActivity create = Robolectric.buildActivity(FragmentContainerActivity.class, createIntent).setup().get();
		((MyEditText) create.findViewById(R.id.txt_name)).setText(name);
		((MyTextView) create.findViewById(R.id.txt_horz)).setRawValue(pqx.getPath());
		tapFragmentMenu(create, R.id.confirm_btn);
		// The latest toast is used as the assertion message, so a refused create shows its reason.
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), create.isFinishing());
		ShadowToast.reset();
		// Passes create's result code on. The road files screen then either finishes with OK or
		// shows a toast, and the wait covers both cases.
		shadowOf(roads).receiveResult(createIntent, shadowOf(create).getResultCode(), null);
		waitFor(() -> roads.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), roads.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(roads).getResultCode());
		// The road made from the file takes the same name with the .rod extension.
		assertEquals(name + ".rod", RoadManager.getInstance().getCurrentRoad().roadFile.getName());

		// major points of the current road
		final List<StakePoint> major = new ArrayList<StakePoint>();
		// Success fills the list. A failure leaves it empty, so the wait below never ends.
		RoadManager.getInstance().getMajorPoints(new RequestListCallback<StakePoint>() {
			@Override
			public void onSuccess(List<StakePoint> data) {
				major.addAll(data);
			}

			@Override
			public void onFailed(int status) {
			}
		});
		waitFor(() -> !major.isEmpty());
		// Index 1 is the end of the first straight at 1100. Index 6 is the road end at 1000 + 100
		// + 374.16 + 100 ≈ 1574.16.
		assertEquals(7, major.size());
		assertEquals(1000 + LINE, major.get(1).getMileage(), 2e-3);
		assertEquals(1000 + LINE + LC + LINE, major.get(6).getMileage(), 2e-3);
		// X runs north. The intersection point lies at N 1000 + 100 + T ≈ 1303.48, and the end
		// lies T + 100 further at azimuth 60°, adding 151.74, which gives about 1455.23.
		assertEquals(1000 + (T + LINE) * Math.cos(ALPHA) + LINE + T, major.get(6).getX(), 2e-3);

		// the point 40 m into the last line, 3 m left, from the stake search screen
		FragmentContainerActivity search = Robolectric.buildActivity(FragmentContainerActivity.class,
				menuIntent(SearchStakeFragment.class)).setup().get();
		idle();
		// The last straight starts at 1474.16, so this mileage is 1514.16.
		double mileage = 1000 + LINE + LC + 40;
		((MyEditText) search.findViewById(R.id.mileage_txt)).setText(String.valueOf(mileage));
		((MyEditText) search.findViewById(R.id.offset_txt)).setText("-3");
		search.findViewById(R.id.btn_calc).performClick();
		// Lets the result dialog show before it is read.
		idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertNotNull(dialog);
		// End of the curve, T from the intersection point along azimuth 60°: N ≈ 1303.48 + 101.74
		// = 1405.23, E ≈ 500 + 176.22 = 676.22.
		double hzN = 1000 + LINE + T + T * Math.cos(ALPHA), hzE = 500 + T * Math.sin(ALPHA);
		double x = ((MyTextView) dialog.findViewById(R.id.x_txt)).getRawDoubleValue();
		double y = ((MyTextView) dialog.findViewById(R.id.y_txt)).getRawDoubleValue();
		// Move 40 m at azimuth 60°, then 3 m left, which is azimuth -30°: N ≈ 1405.23 + 20 + 2.60
		// = 1427.83 and E ≈ 676.22 + 34.64 - 1.5 = 709.36.
		assertEquals(hzN + 40 * Math.cos(ALPHA) + 3 * Math.cos(Math.toRadians(-30)), x, 2e-3);
		assertEquals(hzE + 40 * Math.sin(ALPHA) + 3 * Math.sin(Math.toRadians(-30)), y, 2e-3);
	}

	@Test
	public void verticalDesignListsTheGradeChangePointsAdded() throws Exception {
		FragmentContainerActivity menu = Robolectric.buildActivity(FragmentContainerActivity.class,
				menuIntent(RoadDesignFragment.class)).setup().get();
		menu.findViewById(R.id.lbl_vert_design).performClick();
		final VerticalCurveDesignActivity design = next(menu, VerticalCurveDesignActivity.class);
		idle();

		tapMenu(design, R.id.btn_add);
		EditGradeChangePointActivity add = next(design, EditGradeChangePointActivity.class);
		// Each row gives stake number, elevation, grade in, grade out and radius. The middle
		// point, K1+300 at 106 m, carries a 3000 m curve.
		String[][] points = { { "K1+000", "100", "0", "2", "0" }, { "K1+300", "106", "2", "-1", "3000" },
				{ "K1+600", "103", "-1", "0", "0" } };
		for (String[] p : points) {
			((MyEditText) add.findViewById(R.id.txt_stake_no)).setText(p[0]);
			((MyEditText) add.findViewById(R.id.txt_h)).setText(p[1]);
			((MyEditText) add.findViewById(R.id.txt_slope1)).setText(p[2]);
			((MyEditText) add.findViewById(R.id.txt_slope2)).setText(p[3]);
			((MyEditText) add.findViewById(R.id.txt_radius)).setText(p[4]);
			ShadowToast.reset();
			tapMenu(add, R.id.confirm_btn);
			waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
			// Every point must save before the next is typed, because the editor is reused across
			// all three.
			assertEquals(add.getString(R.string.save_data_succeed), ShadowToast.getTextOfLatestToast());
		}
		// Returns RESULT_OK for the editor request so the list reloads.
		shadowOf(design).receiveResult(shadowOf(design).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		final ListView rows = (ListView) design.findViewById(R.id.hslv_line_element);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() - rows.getHeaderViewsCount() == 3);
		// Header rows come first, so header count + 1 is the second data row.
		GradeChangePoint middle = (GradeChangePoint) rows.getAdapter().getItem(rows.getHeaderViewsCount() + 1);
		// K1+300 comes back as mileage 1300.
		assertEquals(1300, middle.getMileage(), 1e-6);
		assertEquals(106, middle.getZ(), 1e-6);
		assertEquals(3000, middle.getRadius(), 1e-6);
	}

	@Test
	public void elementWithoutLengthIsRefused() throws Exception {
		EditLineElementActivity add = openAddElement();
		// A length of 0 must produce the input_length message, and the editor must stay open.
		assertFalse(addElement(add, 2, RAD, 0, 0));
		assertEquals(add.getString(R.string.input_length), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
	}
}
