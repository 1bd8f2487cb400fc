/*
 * Tests the results screen (EleSurveySatActivity showing ElementManageFragment as page 0) and the
 * point editor it opens, under Robolectric. Each test first installs a data folder and makes a new
 * task current. The tests seed and read points by calling the local action dispatcher directly.
 * They reach the fragment's private lists through Screens.field and hand activity results back by
 * hand. Reloads and finishing are polled with waitFor rather than read at once, so each check
 * waits until the screen has caught up.
 */
package cn.altarex.igsm.activity.element;

import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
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

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.base.BaseFragment;
import com.AltaRex.framework.entity.PointCategory;
import cn.altarex.igsm.fragment.ElementManageFragment;
import cn.altarex.igsm.widget.MyEditText;
import host.DataFiles;
import host.Screens;

/** The results manage job (EleSurveySatActivity page 0) and the point editor it opens. */
@RunWith(RobolectricTestRunner.class)
public class ResultsJobsTest {

	@Before
	public void setUp() throws Exception {
		// Must be set before openNewTask, since that method already goes through the dispatcher.
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		openNewTask();
	}

	/**
	 * Runs the action URL in-process through LocalActionDispatcher.doPost and returns its raw text
	 * reply, which callers parse as a number or as JSON.
	 */
	static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/** A new task made current, as the task jobs leave it. */
	public static void openNewTask() throws Exception {
		JSONObject task = new JSONObject();
		// The nanoTime suffix keeps task names distinct across the tests of one run.
		task.put("name", "R" + System.nanoTime());
		task.put("operator", "op");
		// CS takes the dispatcher's default-coordinate reply exactly as it comes back.
		task.put("CS", get("/missionManageAct.do?act=getTaskDefaultCoordinate"));
		// The task JSON goes inside a query string, so it is URL-encoded first.
		String res = get("/missionManageAct.do?act=createAndUpdate&params="
				+ URLEncoder.encode(task.toJSONString(), "UTF-8"));
		// The reply must parse as a positive id; any other text fails the test, either in
		// parseLong or in the assertion, which carries the reply as its message.
		assertTrue(res, Long.parseLong(res) > 0);
	}

	/** Results manage as MainActivity opens it. */
	public static EleSurveySatActivity openResults() throws Exception {
		// FROM_INDEX 0 and FROM_FRAGMENT name the page to show, as MainActivity sets them.
		Intent intent = new Intent().putExtra("cn.altarex.FROM_INDEX", 0)
				.putExtra("cn.altarex.FROM_FRAGMENT", ElementManageFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", EleSurveySatActivity.class.getName());
		// setup() takes the activity through create, start and resume, so the fragment is in place
		// when page() looks it up.
		return Robolectric.buildActivity(EleSurveySatActivity.class, intent).setup().get();
	}

	public static ElementManageFragment page(EleSurveySatActivity a) {
		// Looks the fragment up by its tag. If nothing was added under that tag, this returns
		// null.
		return (ElementManageFragment) a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_0");
	}

	private static void tapFragmentMenu(BaseFragment f, int id) {
		// Calls the fragment's own handler with a wrapped RoboMenuItem that carries only the id,
		// so no menu has to be inflated.
		f.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(id)));
	}

	/**
	 * Types name, code, x, y and z as text, in that order, and returns the same editor so the call
	 * can wrap buildActivity.
	 */
	private static EditPointActivity fill(EditPointActivity edit, String name, String code, String x, String y, String z) {
		((MyEditText) edit.findViewById(R.id.name_txt)).setText(name);
		((MyEditText) edit.findViewById(R.id.code_txt)).setText(code);
		((MyEditText) edit.findViewById(R.id.x_txt)).setText(x);
		((MyEditText) edit.findViewById(R.id.y_txt)).setText(y);
		((MyEditText) edit.findViewById(R.id.z_txt)).setText(z);
		return edit;
	}

	/**
	 * Linear scan that returns the index of the first category with the given point type, or -1
	 * when there is none.
	 */
	private static int categoryOf(List<PointCategory> cats, int pointType) {
		for (int i = 0; i < cats.size(); i++) {
			if (cats.get(i).getPointType() == pointType) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Adds a point through the editor and checks it appears, alone, in the known-point category
	 * (-2) with its coordinates. It then changes the point's code and z through the detail editor
	 * and reads the stored point back.
	 */
	@Test
	public void pointAddedAppearsInItsCategoryAndItsEditIsStored() throws Exception {
		final EleSurveySatActivity a = openResults();
		final ElementManageFragment frag = page(a);
		// This is the fragment's live list, so later reloads show up here without fetching it
		// again.
		final List<PointCategory> cats = Screens.field(frag, "pointCategoryList");
		// a new task has no category yet
		assertEquals(-1, categoryOf(cats, -2));

		tapFragmentMenu(frag, R.id.add_element_btn);
		// Pops the editor request, so the later call after DETAIL_ID sees only the new request.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditPointActivity.class.getName(), req.intent.getComponent().getClassName());
		final EditPointActivity add = fill(Robolectric.buildActivity(EditPointActivity.class, req.intent).setup().get(),
				"P1", "tree", "3001.5", "5002.25", "12.75");
		Screens.tapMenu(add, R.id.confirm);
		// Confirm saves the point and finishes the editor; the wait polls until the activity is
		// finishing.
		waitFor(() -> add.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
		// PIDS holds a JSON array of the saved ids; adding one point gives exactly one id.
		JSONArray ids = JSON.parseArray(shadowOf(add).getResultIntent().getStringExtra("cn.altarex.PIDS"));
		assertEquals(1, ids.size());
		int id = ids.getIntValue(0);

		// back on the results page the categories are queried again; the known-point one (-2) holds it
		cats.clear();
		// The editor was built on its own, so its result is delivered to the results screen by
		// hand; that triggers the category query.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
		waitFor(() -> categoryOf(cats, -2) >= 0);
		final int g = categoryOf(cats, -2);
		assertEquals(1, cats.get(g).getTotalCount());
		assertEquals(a.getString(R.string.known_point), cats.get(g).getName());
		final android.widget.ExpandableListView lv = (android.widget.ExpandableListView) a.findViewById(R.id.point_ex_lv);
		// Clicking the group header at its flat position expands group g, and the fragment then
		// fills childData for it.
		lv.performItemClick(null, lv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(g)), g);
		final List<List<View_feature_pointTO>> children = Screens.field(frag, "childData");
		waitFor(() -> children.get(g) != null && !children.get(g).isEmpty());
		View_feature_pointTO shown = children.get(g).get(0);
		assertEquals(id, shown.getId());
		assertEquals("P1", shown.getName());
		// The 1e-9 tolerance is enough because 3001.5, 5002.25 and 12.75 are exact in binary.
		assertEquals(3001.5, shown.getX(), 1e-9);
		assertEquals(5002.25, shown.getY(), 1e-9);
		assertEquals(12.75, shown.getZ(), 1e-9);

		// its detail opens the editor with the point; the changed code is stored
		frag.new ElementOnActionItemClickListener(g, 0).onItemClick(null, 0, ElementManageFragment.DETAIL_ID);
		req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(EditPointActivity.class.getName(), req.intent.getComponent().getClassName());
		final EditPointActivity edit = Robolectric.buildActivity(EditPointActivity.class, req.intent).setup().get();
		assertEquals("P1", ((MyEditText) edit.findViewById(R.id.name_txt)).getRawValue());
		((MyEditText) edit.findViewById(R.id.code_txt)).setText("well");
		((MyEditText) edit.findViewById(R.id.z_txt)).setText("13.5");
		Screens.tapMenu(edit, R.id.confirm);
		waitFor(() -> edit.isFinishing());
		// Saving an existing point returns only its own id, e.g. "[7]" for id 7.
		assertEquals("[" + id + "]", shadowOf(edit).getResultIntent().getStringExtra("cn.altarex.PIDS"));
		// The point is read back through the dispatcher, not the screen. x is still 3001.5, which
		// shows the edit kept fields it did not touch.
		JSONObject stored = JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id));
		assertNotNull(stored);
		assertEquals("well", stored.getString("code"));
		assertEquals(13.5, stored.getDoubleValue("z"), 1e-9);
		assertEquals(3001.5, stored.getDoubleValue("x"), 1e-9);
	}

	/** A plane point stored as the results actions store one; returns its id. */
	public static int savePoint(String name, double x) throws Exception {
		// Saved with coord_type 2 and a fixed y of 500000. The reply is parsed as the new int id.
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName(name);
		p.setCoord_type(2);
		p.setX(x);
		p.setY(500000);
		return Integer.parseInt(get("/resultsManageAct.do?act=savePoint&params=" + URLEncoder.encode(JSON.toJSONString(p), "UTF-8")));
	}

	/**
	 * Saves two points, then searches for "ALP" and checks that only ALPHA1 remains and that
	 * tapping it opens the editor on that point.
	 */
	@Test
	public void searchFindsAPointByNameAndOpensItsEditor() throws Exception {
		int alpha = savePoint("ALPHA1", 3400000);
		savePoint("BETA2", 3400010);
		EleSurveySatActivity a = openResults();
		tapFragmentMenu(page(a), R.id.action_search);
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(SearchPointActivity.class.getName(), i.getComponent().getClassName());
		final SearchPointActivity search = Robolectric.buildActivity(SearchPointActivity.class, i).setup().get();
		final List<View_feature_pointTO> shown = Screens.field(search, "pointDataList");
		// Both points belong to the task made in setUp, so the first load lists exactly two.
		waitFor(() -> shown.size() == 2);

		((MyEditText) search.findViewById(R.id.search_txt)).setText("ALP");
		// The search runs when the icon is clicked, not as text is typed.
		search.findViewById(R.id.search_iv).performClick();
		waitFor(() -> shown.size() == 1 && "ALPHA1".equals(shown.get(0).getName()));

		android.widget.ListView lv = (android.widget.ListView) search.findViewById(R.id.point_hslv);
		// Tapping at the header count hits the first data row rather than a header.
		Screens.tapRow(lv, lv.getHeaderViewsCount());
		Intent edit = shadowOf(search).getNextStartedActivity();
		assertEquals(EditPointActivity.class.getName(), edit.getComponent().getClassName());
		// The search screen passes FROM 1 and the chosen point as JSON in viewInputPoint.
		assertEquals(1, edit.getIntExtra("cn.altarex.extra.FROM", 0));
		assertEquals(alpha, JSON.parseObject(edit.getStringExtra("viewInputPoint")).getIntValue("id"));
	}

	@Test
	public void pointDeletedOnlyAfterConfirmation() throws Exception {
		// Saved before the screen opens, so the first load already shows it.
		final int id = savePoint("DEL1", 3400000);
		final EleSurveySatActivity a = openResults();
		final ElementManageFragment frag = page(a);
		final List<PointCategory> cats = Screens.field(frag, "pointCategoryList");
		waitFor(() -> categoryOf(cats, -2) >= 0);
		final int g = categoryOf(cats, -2);
		final android.widget.ExpandableListView lv = (android.widget.ExpandableListView) a.findViewById(R.id.point_ex_lv);
		lv.performItemClick(null, lv.getFlatListPosition(android.widget.ExpandableListView.getPackedPositionForGroup(g)), g);
		final List<List<View_feature_pointTO>> children = Screens.field(frag, "childData");
		waitFor(() -> children.get(g) != null && children.get(g).size() == 1);

		// DELETE_ID asks for a confirmation dialog and deletes nothing yet.
		frag.new ElementOnActionItemClickListener(g, 0).onItemClick(null, 0, ElementManageFragment.DELETE_ID);
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
		// Runs pending main-looper work so that any delete the negative button caused would have
		// happened before the check.
		dialog.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("DEL1", JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id)).getString("name"));

		frag.new ElementOnActionItemClickListener(g, 0).onItemClick(null, 0, ElementManageFragment.DELETE_ID);
		dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowAlertDialog.getLatestDialog();
		// Only the positive button deletes; the wait ends once group g's child list is empty.
		dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> children.get(g).isEmpty());
		JSONObject gone = JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id));
		// Either form is accepted: the row is gone, or it remains with delete_mark set.
		assertTrue(gone == null || gone.getBooleanValue("delete_mark"));
	}

	@Test
	public void emptyPointNameIsRefused() throws Exception {
		// Opens the editor directly with FROM 2 and no point.
		Intent intent = new Intent().putExtra("cn.altarex.extra.FROM", 2);
		intent.setClassName("cn.altarex.igsm", EditPointActivity.class.getName());
		EditPointActivity add = fill(Robolectric.buildActivity(EditPointActivity.class, intent).setup().get(),
				"", "c", "1", "2", "3");
		Screens.tapMenu(add, R.id.confirm);
		shadowOf(Looper.getMainLooper()).idle();
		// An empty name keeps the editor open and shows the input_name toast.
		assertFalse(add.isFinishing());
		assertEquals(add.getString(R.string.input_name), ShadowToast.getTextOfLatestToast());
	}
}
