/*
 * Checks the point-adjust screen under Robolectric with three pairs of points, each known plane
 * point lying a fixed (DN, DE, DH) off a GNSS point's plane position. The pairs are built through
 * the pair editor, fitted, and confirmed into the task's coordinate system. The GNSS points are
 * stored as WGS84 positions converted from NEH, so the fit should find exactly that shift, with no
 * rotation and unit scale. After confirming, the test reads the current mission's coordinate
 * system and checks that each known position converts to its GNSS point's stored latitude,
 * longitude and height. It also checks a base point read through queryBaseById.
 */
package cn.altarex.igsm.activity.element;

import static host.Screens.field;
import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;

import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.joanzapata.android.QuickAdapter;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.Point;
import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.result.PointType;
import host.DataFiles;

/** The point adjust job: three pairs of known and GNSS points fitted and applied to the task. */
@RunWith(RobolectricTestRunner.class)
public class PointAdjustJobTest {

	// plane positions of the three GNSS points, and the shift the known points lie off them
	private static final double[][] NEH = { { 3400100, 500200, 40 }, { 3400900, 500300, 41 }, { 3400400, 501100, 42 } };
	/**
	 * Each known point is its GNSS point's plane position plus these values, so K0 is (3400112.3,
	 * 500154.4, 40.25).
	 */
	private static final double DN = 12.3, DE = -45.6, DH = 0.25;

	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		// Installs the data files first, then opens a new task as the current one.
		ResultsJobsTest.openNewTask();
	}

	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/**
	 * Saves through the savePoint action, which answers with the new id as text; an id above 0
	 * marks a successful save, and the text serves as the assertion message.
	 */
	private static View_feature_pointTO stored(View_feature_pointTO p) throws Exception {
		String id = get("/resultsManageAct.do?act=savePoint&params=" + URLEncoder.encode(JSON.toJSONString(p), "UTF-8"));
		assertTrue(id, Integer.parseInt(id) > 0);
		return JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id), View_feature_pointTO.class);
	}

	private static View_feature_pointTO known(int i) throws Exception {
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName("K" + i);
		p.setCoord_type(2);
		p.setX(NEH[i][0] + DN);
		p.setY(NEH[i][1] + DE);
		p.setZ(NEH[i][2] + DH);
		return stored(p);
	}

	private static View_feature_pointTO gnss(int i) throws Exception {
		// Stored as latitude, longitude and height (coord_type 1), converted from NEH under the
		// task's coordinate system as it stands before the adjustment.
		Point w = CoordinateConverter.currentCoordinateToWGS84BLH(NEH[i][0], NEH[i][1], NEH[i][2]);
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName("G" + i);
		p.setCoord_type(1);
		p.setB(w.getB());
		p.setL(w.getL());
		p.setH(w.getH());
		return stored(p);
	}

	/** The point picker's answer for this point. */
	private static void pick(Activity screen, View row, View_feature_pointTO p) {
		// Clicks the row, expects ChoicePointActivity for a result, and answers that request with
		// the point as JSON in the point extra.
		row.performClick();
		ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChoicePointActivity.class.getName(), req.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK,
				new Intent().putExtra("cn.altarex.igsm.EXTRA.POINT", JSON.toJSONString(p)));
	}

	@Test
	public void threePairsGiveTheShiftAndAreAppliedToTheTask() throws Exception {
		final PointAdjustActivity a = Robolectric.buildActivity(PointAdjustActivity.class).setup().get();
		final QuickAdapter<Point_adjustTO> list = field(a, "adapter");

		// calculating with no pair is refused
		tapMenu(a, R.id.calc);
		// The first calculation runs on an empty list and must only show the toast.
		assertEquals(a.getString(R.string.no_point_pair), ShadowToast.getTextOfLatestToast());

		for (int i = 0; i < 3; i++) {
			View_feature_pointTO k = known(i), g = gnss(i);
			tapMenu(a, R.id.add);
			// The add item starts the pair editor for a result, and the same request is answered
			// on the adjust screen once the editor has saved.
			ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
			assertEquals(EditAdjustPointActivity.class.getName(), req.intent.getComponent().getClassName());
			final EditAdjustPointActivity edit = Robolectric.buildActivity(EditAdjustPointActivity.class, req.intent).setup().get();
			pick(edit, (View) field(edit, "knownPointTxt"), k);
			pick(edit, (View) field(edit, "gnssPointTxt"), g);
			tapMenu(edit, R.id.confirm_btn);
			waitFor(() -> edit.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
			final int n = i + 1;
			shadowOf(a).receiveResult(req.intent, Activity.RESULT_OK, null);
			// The list reloads after the result, and n counts the pairs saved so far.
			waitFor(() -> list.getCount() == n);
			// A pair built from a picked known point and a picked GNSS point is listed with method
			// 3, with the known point as its grid point.
			assertEquals(3, list.getItem(i).getMethod());
			assertEquals("K" + i, list.getItem(i).getGridPoint().getName());
		}

		// the residuals of an exact shift are nil
		tapMenu(a, R.id.calc);
		// calc_flag 1 on the first pair marks the list as reloaded with fitted values.
		waitFor(() -> list.getCount() == 3 && list.getItem(0).getCalc_flag() == 1);
		for (int i = 0; i < 3; i++) {
			// An exact translation leaves no horizontal or vertical residual, within 1e-3.
			assertEquals(0, list.getItem(i).getH_resid(), 1e-3);
			assertEquals(0, list.getItem(i).getV_resid(), 1e-3);
		}

		// a plane base that a base-station adjustment left with an offset
		View_feature_pointTO base = new View_feature_pointTO();
		// Only the name, type, X and the base_dx offset of 1.25 are set on this base.
		base.setName("B0");
		base.setPointType(PointType.POINT_TYPE_BASE);
		base.setCoord_type(2);
		base.setX(3400500);
		base.setBase_dx(1.25);
		// When it is read back through queryBaseById at the end, its expected X is the stored
		// 3400500 plus this base_dx of 1.25.
		long baseId = new ResultsManageImpl().saveResults(base);

		// confirmed into the current coordinate system
		tapMenu(a, R.id.confirm);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((CheckBox) dialog.findViewById(R.id.replace_current_coordinate_chk)).setChecked(true);
		// The replace box is ticked first, so the fit is written into the current coordinate
		// system.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		// Idling runs the work the confirm posted before the task is read.
		shadowOf(Looper.getMainLooper()).idle();

		// the task's coordinate system holds the fitted shift, no rotation, unit scale, the height constant
		View_taskManageTO task = JSON.parseObject(get("/missionManageAct.do?act=currentMission"), View_taskManageTO.class);
		// The CS field is JSON that holds jsonCS as a further JSON string, so it is parsed twice.
		JSONObject cs = JSON.parseObject(JSON.parseObject(task.getCS()).getString("jsonCS"));
		JSONObject horz = cs.getJSONObject("horz_check"), vert = cs.getJSONObject("vert_check");
		assertTrue(horz.getBooleanValue("use"));
		assertEquals(DN, horz.getDoubleValue("northing_translation"), 1e-3);
		assertEquals(DE, horz.getDoubleValue("easting_translation"), 1e-3);
		assertEquals(0, horz.getDoubleValue("rotate"), 1e-7);
		assertEquals(1, horz.getDoubleValue("scale_adjust"), 1e-8);
		assertTrue(vert.getBooleanValue("use"));
		assertEquals(DH, vert.getDoubleValue("check_constant"), 1e-4);

		// a GNSS position now converts onto its known point
		for (int i = 0; i < 3; i++) {
			// The known plane position of pair i, converted under the new system, must give the
			// GNSS point's stored latitude and longitude to 1e-9 and its height to 1e-3.
			Point w = CoordinateConverter.currentCoordinateToWGS84BLH(NEH[i][0] + DN, NEH[i][1] + DE, NEH[i][2] + DH);
			View_feature_pointTO g = JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id="
					+ list.getItem(i).getGps_point_id()), View_feature_pointTO.class);
			assertEquals(g.getB(), w.getB(), 1e-9);
			assertEquals(g.getL(), w.getL(), 1e-9);
			assertEquals(g.getH(), w.getH(), 1e-3);
		}
		// the base points recalculated keep their place: the offset is not stored into them
		assertEquals(3400501.25, JSON.parseObject(get("/resultsManageAct.do?act=queryBaseById&id=" + baseId),
				View_feature_pointTO.class).getX(), 1e-3);
	}
}
