/*
 * Exercises the coordinate-system screens and their storage through LocalActionDispatcher, whose
 * doPost returns JSON text for the app's .do action URLs. Screens are chained by hand: open takes
 * the intent an activity started for a result and builds that screen, and answer waits for the
 * screen to finish and hands its result back, so the caller sees what Android would deliver.
 * Stored state is read back through the same action URLs, for example by userDefined, which looks
 * a system up by name in the user-defined list. Names of systems and tasks carry System.nanoTime,
 * which keeps them unique when tests run repeatedly on one database.
 */
package cn.altarex.igsm.activity.coord;

import static host.Screens.field;
import static host.Screens.longPressRow;
import static host.Screens.tapMenu;
import static host.Screens.tapRow;
import static host.Screens.tapWindowItem;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.element.EditPointActivity;
import cn.altarex.igsm.activity.element.ResultsJobsTest;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.user.User;
import cn.altarex.igsm.mgr.user.UserManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.NoDefaultSpinner;
import host.DataFiles;

/** The task tab's coordinate system manage job and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CoordinateJobsTest {

	@Before
	public void setUp() throws Exception {
		File sdcard = DataFiles.install();
		// Points the gisbook Config at the folder DataFiles just installed, so code reading that
		// field uses the same files.
		cn.altarex.gisbook.config.Config.SDCARD = sdcard;
	}

	private static String get(String url) {
		// A new dispatcher for each call; the URL carries both the action and its URL-encoded
		// params.
		return new LocalActionDispatcher().doPost(url);
	}

	private static JSONObject userDefined(String name) {
		// The null check covers a reply that parses to no array; that case, like no match, returns
		// null.
		JSONArray list = JSON.parseArray(get("/coordinateManagerAct.do?act=queryUserDefinedCoordinate"));
		for (int i = 0; list != null && i < list.size(); i++) {
			// Matches the exact name field; the first match is returned.
			if (name.equals(list.getJSONObject(i).getString("name"))) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Starts the screen the activity asked for, as Android does, and returns it with its request. */
	private static <T extends Activity> T open(Activity from, Class<T> screen, Intent[] request) {
		// Takes the next intent Robolectric recorded as started for a result, so each open
		// consumes one request; the class check fails early if the activity started some other
		// screen.
		Intent i = shadowOf(from).getNextStartedActivityForResult().intent;
		assertEquals(screen.getName(), i.getComponent().getClassName());
		// The request goes back through the array so the caller can later pass it to answer
		// together with the screen.
		request[0] = i;
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	private static void answer(Activity caller, Intent request, Activity screen) {
		waitFor0(screen);
		// Result code and data come from the finished screen's shadow and reach the caller's
		// onActivityResult for the same request intent.
		shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	private static void waitFor0(final Activity screen) {
		try {
			// waitFor's InterruptedException is wrapped, so answer can be called without a throws
			// clause.
			waitFor(() -> screen.isFinishing());
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	private static int rowNamed(ListView lv, String name) {
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			// Matches when the item's toString contains the name, so the first row whose text
			// holds it is returned.
			if (lv.getAdapter().getItem(i).toString().contains(name)) {
				return i;
			}
		}
		return -1;
	}

	@Test
	public void userDefinedSystemWithProjectionAndSevenParameters() throws Exception {
		// the seven parameters are open to a logged-in user
		new UserManager().setCurrentUser(new User("surveyor", "secret"));
		final CoordinateActivity manage = Robolectric.buildActivity(CoordinateActivity.class).setup().get();
		manage.findViewById(R.id.btn_user_defined).performClick();
		Intent[] req = new Intent[1];
		// The user-defined button starts the editor for a result; its request is kept in
		// editRequest because req is reused by the nested pickers below.
		final EditCoordinateActivity edit = open(manage, EditCoordinateActivity.class, req);
		Intent editRequest = req[0];

		edit.findViewById(R.id.ellipsoid_txt).performClick();
		final EllipsoidActivity ellipsoids = open(edit, EllipsoidActivity.class, req);
		final ListView ellLv = (ListView) ellipsoids.findViewById(R.id.ellipsoid_list);
		waitFor(() -> ellLv.getAdapter().getCount() > 0);
		// The first ellipsoid listed is chosen; the test only checks that some ellipsoid name is
		// stored.
		tapRow(ellLv, 0);
		answer(edit, req[0], ellipsoids);

		edit.findViewById(R.id.projection_name_txt).performClick();
		final ProjectionListActivity projections = open(edit, ProjectionListActivity.class, req);
		final ListView projLv = (ListView) projections.findViewById(R.id.projection_list);
		waitFor(() -> projLv.getAdapter().getCount() > 0);
		tapRow(projLv, 0);
		answer(edit, req[0], projections);

		String name = "CS" + System.nanoTime();
		((MyEditText) edit.findViewById(R.id.coordinate_name_text)).setText(name);
		((NoDefaultSpinner) edit.findViewById(R.id.transformation_spinner)).setSelection(1);
		((MyEditText) edit.findViewById(R.id.shiftX_txt)).setText("10.5");
		((MyEditText) edit.findViewById(R.id.shiftY_txt)).setText("-20.25");
		((MyEditText) edit.findViewById(R.id.shiftZ_txt)).setText("3");
		((MyEditText) edit.findViewById(R.id.revolveX_txt)).setText("1.5");
		((MyEditText) edit.findViewById(R.id.scaleAdjust_txt)).setText("2.5");
		// Confirm stores the system and finishes the editor, whose result code is checked next.
		tapMenu(edit, R.id.confirm_btn);
		waitFor(() -> edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

		JSONObject stored = userDefined(name);
		assertNotNull(stored);
		// jsonCS holds the whole system as a JSON string inside the stored record, so it is parsed
		// a second time.
		JSONObject cs = JSON.parseObject(stored.getString("jsonCS"));
		JSONObject towgs84 = cs.getJSONObject("datum").getJSONObject("towgs84");
		// The typed shifts, rotation and scale come back as dx, dy, dz, ex and k under
		// datum.towgs84, each within 1e-9.
		assertEquals(10.5, towgs84.getDoubleValue("dx"), 1e-9);
		assertEquals(-20.25, towgs84.getDoubleValue("dy"), 1e-9);
		assertEquals(3, towgs84.getDoubleValue("dz"), 1e-9);
		assertEquals(1.5, towgs84.getDoubleValue("ex"), 1e-9);
		assertEquals(2.5, towgs84.getDoubleValue("k"), 1e-9);
		// flag is expected to be 1 after position 1 was chosen in the transformation spinner.
		assertEquals(1, towgs84.getIntValue("flag"));
		assertNotNull(cs.getJSONObject("projection").getString("name"));
		assertNotNull(cs.getJSONObject("datum").getJSONObject("ellipsoid").getString("ellipsoid_name"));

		// back on the manage screen the new system is listed
		shadowOf(manage).receiveResult(editRequest, Activity.RESULT_OK, null);
		final ListView lv = (ListView) manage.findViewById(R.id.lv_user_coord);
		// Either check passes: a row whose toString contains the name, or the name read from a
		// row's fields by listedNames.
		waitFor(() -> rowNamed(lv, name) >= 0 || listedNames(manage).contains(name));
	}

	/**
	 * Reads each row's original field and that object's name by reflection, one name per line; the
	 * newline after each lets callers match a whole entry with name + "\n".
	 */
	private static String listedNames(CoordinateActivity manage) {
		StringBuilder sb = new StringBuilder();
		ListView lv = (ListView) manage.findViewById(R.id.lv_user_coord);
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			try {
				Object cs = field(item, "original");
				sb.append(field(cs, "name").toString()).append('\n');
			} catch (Exception e) {
				// Reflection failures become unchecked so listedNames can be used inside waitFor
				// conditions.
				throw new RuntimeException(e);
			}
		}
		return sb.toString();
	}

	@Test
	public void predefinedSystemAddedByCountry() throws Exception {
		final PredefinedCoordinateActivity a = Robolectric.buildActivity(PredefinedCoordinateActivity.class).setup().get();
		final ListView lv = (ListView) a.findViewById(R.id.lv_coord);
		waitFor(() -> lv.getAdapter().getCount() > 0);
		// mCoordinates is the activity's shown list, read by reflection; its first element is the
		// row tapped below.
		List<?> shown = field(a, "mCoordinates");
		String name = field(shown.get(0), "name");

		tapRow(lv, 0);
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// stored under the country's name: "China/..."
		NoDefaultSpinner countries = (NoDefaultSpinner) a.findViewById(R.id.spinner_country);
		// The prefix is the name of the country object inside the spinner's selected item, joined
		// to the system name by a slash.
		assertNotNull(userDefined(field(field(countries.getSelectedItem(), "country"), "name") + "/" + name));
	}

	/**
	 * Copies the task's default system, drops its cSID, gives it a unique name and original false,
	 * and saves it through saveCoordinate.
	 */
	private static String addSystem() throws Exception {
		String name = "CS" + System.nanoTime();
		JSONObject cs = JSON.parseObject(get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		cs.remove("cSID");
		cs.put("name", name);
		cs.put("original", false);
		String res = get("/coordinateManagerAct.do?act=saveCoordinate&params=" + URLEncoder.encode(cs.toJSONString(), "UTF-8"));
		// Long.parseLong throws on a non-numeric reply; the reply also serves as the assertion
		// message.
		assertTrue(res, Long.parseLong(res) >= 0);
		assertNotNull(userDefined(name));
		return name;
	}

	@Test
	public void userDefinedSystemDeleted() throws Exception {
		final String name = addSystem();
		final CoordinateActivity a = Robolectric.buildActivity(CoordinateActivity.class).setup().get();
		waitFor(() -> listedNames(a).contains(name + "\n"));
		ListView lv = (ListView) a.findViewById(R.id.lv_user_coord);
		// The row index is the name's position in listedNames, which follows adapter order.
		int row = java.util.Arrays.asList(listedNames(a).split("\n")).indexOf(name);

		// A long press opens the row's window of actions, from which delete is tapped and then
		// confirmed in the dialog.
		assertTrue(longPressRow(lv, row));
		tapWindowItem(a.getString(R.string.delete));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> !listedNames(a).contains(name + "\n"));
		// Gone from storage as well as from the list.
		assertNull(userDefined(name));
	}

	/** The United Kingdom's British National Grid, added from its predefined systems; returns its stored name. */
	private static String britishNationalGrid() throws Exception {
		JSONObject uk = new JSONObject();
		uk.put("name", "United Kingdom");
		// Queries the United Kingdom's systems with the country object as params, adds the one
		// named British National Grid together with that country, and returns the name in
		// country/system form; the whole reply is thrown when it is not listed.
		JSONArray systems = JSON.parseArray(get("/coordinateManagerAct.do?act=queryCoordinateByCountry&params=" + URLEncoder.encode(uk.toJSONString(), "UTF-8")));
		for (int i = 0; i < systems.size(); i++) {
			if ("OSGB 1936 / British National Grid".equals(systems.getJSONObject(i).getString("name"))) {
				JSONObject params = new JSONObject();
				params.put("country", uk);
				params.put("coordinate", systems.getJSONObject(i));
				get("/coordinateManagerAct.do?act=addPredefinedCoordinate&params=" + URLEncoder.encode(params.toJSONString(), "UTF-8"));
				return "United Kingdom/OSGB 1936 / British National Grid";
			}
		}
		throw new AssertionError(systems.toJSONString());
	}

	@Test
	public void systemSetOnTheCurrentTaskHoldingPointsGivesThePointsAddedAfterItsGrid() throws Exception {
		final String name = britishNationalGrid();
		String taskName = "C" + System.nanoTime();
		JSONObject task = new JSONObject();
		task.put("name", taskName);
		// The task is created with the default system, so its two points are stored before the
		// system changes.
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		get("/missionManageAct.do?act=createAndUpdate&params=" + URLEncoder.encode(task.toJSONString(), "UTF-8"));
		// The new task, read back as the current mission, becomes the cached current task.
		TemporaryCache.getInstance().setCurrentTask(
				JSON.parseObject(get("/missionManageAct.do?act=currentMission"), View_taskManageTO.class));
		assertTrue(ResultsJobsTest.savePoint("P1", 3400000) > 0);
		assertTrue(ResultsJobsTest.savePoint("P2", 3400000) > 0);
		// listed on the results page, whose categories count them
		final List<PointCategory> cats = field(ResultsJobsTest.page(ResultsJobsTest.openResults()), "pointCategoryList");
		// Both points fall into one category counted 2 before the change.
		waitFor(() -> cats.size() == 1 && cats.get(0).getTotalCount() == 2);

		final CoordinateActivity a = Robolectric.buildActivity(CoordinateActivity.class).setup().get();
		waitFor(() -> listedNames(a).contains(name + "\n"));
		ListView lv = (ListView) a.findViewById(R.id.lv_user_coord);
		int row = java.util.Arrays.asList(listedNames(a).split("\n")).indexOf(name);
		// populateItems lays out the list's child views so getChildAt(row) returns the row holding
		// the radio button.
		shadowOf(lv).populateItems();
		((android.widget.RadioButton) lv.getChildAt(row).findViewById(R.id.radio)).setChecked(true);

		// Reference taken before confirming; a different object afterwards shows the settings were
		// loaded again.
		final Object settings = TemporaryCache.getInstance().getSurveySetting();
		tapMenu(a, R.id.confirm_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the task is opened again after the change (its settings loaded anew)
		waitFor(() -> a.isFinishing() && TemporaryCache.getInstance().getSurveySetting() != settings);
		JSONObject current = JSON.parseObject(get("/missionManageAct.do?act=currentMission"));
		// The current mission's code is the task name given at creation.
		assertEquals(taskName, current.getString("code"));
		// getCS holds the system as JSON text, whose name must be the stored name of the British
		// grid.
		assertEquals(name, JSON.parseObject(JSON.toJavaObject(current, View_taskManageTO.class).getCS()).getString("name"));

		// a point added in the results editor as WGS 84 52°39'30" N, 1°43'00" E, h 60: stored, on the grid
		// its seven parameters give as published for OSGB 1936 (E 651449.417, N 313218.855)
		Intent intent = new Intent().putExtra("cn.altarex.extra.FROM", 2);
		intent.setClassName("cn.altarex.igsm", EditPointActivity.class.getName());
		final EditPointActivity add = Robolectric.buildActivity(EditPointActivity.class, intent).setup().get();
		((NoDefaultSpinner) add.findViewById(R.id.coord_type_spinner)).setSelection(0);
		// Idling the main looper lets the spinner's selection reach its listener before the fields
		// are filled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		((MyEditText) add.findViewById(R.id.name_txt)).setText("P3");
		((MyEditText) add.findViewById(R.id.x_txt)).setRawValue(52 + 39.5 / 60);
		((MyEditText) add.findViewById(R.id.y_txt)).setRawValue(1 + 43.0 / 60);
		((MyEditText) add.findViewById(R.id.z_txt)).setRawValue(60.0);
		tapMenu(add, R.id.confirm);
		waitFor(() -> add.isFinishing());
		// The result intent lists the new point ids as a JSON array under cn.altarex.PIDS; the
		// first is the point added.
		int id = JSON.parseArray(shadowOf(add).getResultIntent().getStringExtra("cn.altarex.PIDS")).getIntValue(0);
		JSONObject stored = JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id));
		assertEquals("P3", stored.getString("name"));
		// x holds the northing and y the easting, each within 5 mm of the published values.
		assertEquals(313218.855, stored.getDoubleValue("x"), 0.005);
		assertEquals(651449.417, stored.getDoubleValue("y"), 0.005);
	}
}
