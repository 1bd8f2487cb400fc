/*
 * Checks area calculation end to end: a known pentagon is stored as five points, handed in as the
 * point picker's result, and the dialog and export hand-off are compared with its exact area and
 * perimeter. The points live in the AreaCalculatorDataContainer singleton and outlive the screen,
 * so each test clears first or counts relative to what is already there. setUp installs the data
 * files and opens a new task before any point is saved.
 */
package cn.altarex.igsm.fragment;

import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.activity.element.ResultsJobsTest;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.base.BaseFragment;
import cn.altarex.igsm.mgr.calc.AreaCalculator;
import cn.altarex.igsm.mgr.calc.AreaCalculatorDataContainer;
import host.DataFiles;

/** The area calculation job: points chosen in order, area and perimeter, the result handed to export. */
@RunWith(RobolectricTestRunner.class)
public class AreaCalculateJobTest {

	// a pentagon: a 30 x 40 rectangle and a triangle of base 40 and height 15 on its side
	private static final double[][] XY = { { 0, 0 }, { 0, 40 }, { 30, 40 }, { 45, 20 }, { 30, 0 } };
	/**
	 * Area: the 30 x 40 rectangle gives 1200, plus the triangle 40 x 15 / 2 = 300, for 1500.
	 * Edges: 40, 30, 25 (from 15 across and 20 up), 25 and 30, so the perimeter is 150.
	 */
	private static final double AREA = 1500, PERIMETER = 40 + 30 + 25 + 25 + 30;

	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		// Points are saved into this task, so it must be opened after the data install.
		ResultsJobsTest.openNewTask();
	}

	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/**
	 * Saves each corner shifted by fixed x and y offsets, which cancel out of area and perimeter,
	 * then reads each back by the id savePoint returns, so the list holds the stored values.
	 */
	private static List<View_feature_pointTO> storedPolygon() throws Exception {
		List<View_feature_pointTO> list = new ArrayList<View_feature_pointTO>();
		for (int i = 0; i < XY.length; i++) {
			View_feature_pointTO p = new View_feature_pointTO();
			p.setName("A" + i);
			p.setCoord_type(2);
			p.setX(3400000 + XY[i][0]);
			p.setY(500000 + XY[i][1]);
			p.setZ(10);
			String id = get("/resultsManageAct.do?act=savePoint&params=" + URLEncoder.encode(JSON.toJSONString(p), "UTF-8"));
			list.add(JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id), View_feature_pointTO.class));
		}
		return list;
	}

	@Test
	public void areaAndPerimeterOfAPolygonHandedToExport() throws Exception {
		Intent intent = new Intent().putExtra("cn.altarex.FROM_FRAGMENT", AreaCalculateFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		final FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
		BaseFragment frag = (BaseFragment) a.getSupportFragmentManager().findFragmentByTag("TAG");
		assertTrue(frag instanceof AreaCalculateFragment);
		// the points outlive the screen: start from none
		android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.plv_point);
		// Counts leave out headers; only a non-empty list is cleared, since clearing an empty one
		// shows a toast instead of the confirm dialog.
		if (lv.getAdapter().getCount() > lv.getHeaderViewsCount()) {
			frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.clear_data_btn)));
			((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}

		// the chosen points, in order, from the point picker
		frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.store_choice_btn)));
		// The choose button starts ChoicePointActivity for a result, with FROM 5.
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(ChoicePointActivity.class.getName(), req.intent.getComponent().getClassName());
		assertEquals(5, req.intent.getIntExtra("cn.altarex.extra.FROM", 0));
		// Simulated picker answer: the stored points as a JSON array in the POINTS extra, in
		// corner order, which sets the polygon's edges.
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
				new Intent().putExtra("cn.altarex.igsm.EXTRA.POINTS", JSON.toJSONString(storedPolygon())));
		assertEquals(XY.length, lv.getAdapter().getCount() - lv.getHeaderViewsCount());

		a.findViewById(R.id.btn_calc).performClick();
		// The dialog may post later, so wait until the latest dialog exists and is showing.
		waitFor(() -> ShadowAlertDialog.getLatestDialog() != null && ShadowAlertDialog.getLatestDialog().isShowing());
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// The expected message is the resource format filled with area, area*0.0015 (1500 gives
		// 2.25) and perimeter; Locale.ROOT keeps the decimal point a dot.
		assertEquals(String.format(Locale.ROOT, a.getString(R.string.area_perimeter_info), AREA, AREA * 0.0015, PERIMETER),
				shadowOf(dialog).getMessage().toString());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent export;
		// Other activities may start first, so started intents are drained until ExportActivity
		// appears or the queue is empty.
		do {
			export = shadowOf(a).getNextStartedActivity();
		} while (export != null && !ExportActivity.class.getName().equals(export.getComponent().getClassName()));
		assertEquals(ExportActivity.class.getName(), export.getComponent().getClassName());
		// The export parameters arrive as one JSON string carrying dataType 20, area, perimeter
		// and the point array.
		JSONObject params = JSON.parseObject(export.getStringExtra("cn.altarex.Extra.JSON_PARAM"));
		assertEquals(20, params.getIntValue("dataType"));
		assertEquals(AREA, params.getDoubleValue("area"), 1e-6);
		assertEquals(PERIMETER, params.getDoubleValue("perimeter"), 1e-6);
		assertEquals(XY.length, JSON.parseArray(params.getString("points")).size());
	}

	/** Clearing asks first and empties the list (the points outlive the screen); an empty list is not cleared. */
	@Test
	public void clearAsksFirstAndAnEmptyListIsRefused() throws Exception {
		Intent intent = new Intent().putExtra("cn.altarex.FROM_FRAGMENT", AreaCalculateFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
		BaseFragment frag = (BaseFragment) a.getSupportFragmentManager().findFragmentByTag("TAG");
		frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.store_choice_btn)));
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK,
				new Intent().putExtra("cn.altarex.igsm.EXTRA.POINTS", JSON.toJSONString(storedPolygon())));
		android.widget.ListView lv = (android.widget.ListView) a.findViewById(R.id.plv_point);
		// At least five rather than exactly five, since this test does not clear what earlier runs
		// left.
		assertTrue(lv.getAdapter().getCount() - lv.getHeaderViewsCount() >= XY.length);

		frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.clear_data_btn)));
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Clearing first asks with confirm_clear_data1, and empties the list only once the
		// positive button is pressed.
		assertEquals(a.getString(R.string.confirm_clear_data1), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, lv.getAdapter().getCount() - lv.getHeaderViewsCount());

		frag.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.clear_data_btn)));
		// A second clear on the empty list shows the empty_data_not_clear toast instead of a
		// dialog.
		assertEquals(a.getString(R.string.empty_data_not_clear), ShadowToast.getTextOfLatestToast());

		// a line handed to the calculator gives it the line's two ends
		LineTO line = new LineTO();
		line.setBx(3400000);
		line.setEx(3400030);
		// The container is empty after the clear, so the line adds exactly two points, begin then
		// end, and index 1 holds the end x of 3400030.
		assertTrue(new AreaCalculator(AreaCalculatorDataContainer.getInstance()).add(line));
		assertEquals(2, AreaCalculatorDataContainer.getInstance().getAll().size());
		assertEquals(3400030, AreaCalculatorDataContainer.getInstance().getAll().get(1).getX(), 1e-9);
	}
}
