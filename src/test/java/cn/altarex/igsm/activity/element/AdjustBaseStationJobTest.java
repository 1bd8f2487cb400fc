/*
 * Drives the base-station adjustment and base-detail screens under Robolectric through the local
 * action dispatcher, then checks results by querying the store directly. Each test starts from
 * setUp's freshly installed data files and new task. It stores its base and known points through
 * the helpers and hands them to the screen through pick's simulated point-picker reply. After
 * confirming, it reads the base back with queryBaseById. The tests expect base_dx/dy/dh to equal
 * the known point minus the base, a fixed base to be refused and left unchanged, and results
 * manage to open the detail screen with the base's id.
 */
package cn.altarex.igsm.activity.element;

import static host.Screens.field;
import static host.Screens.tapMenu;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.AltaRex.framework.entity.PointCategory;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSON;

import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.Point;
import cn.altarex.framework.dispatcher.LocalActionDispatcher;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.fragment.ElementManageFragment;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.result.PointType;
import host.DataFiles;

/** The adjust base station job: the current base re-referenced to a known point; a base point's detail. */
@RunWith(RobolectricTestRunner.class)
public class AdjustBaseStationJobTest {

	@Before
	public void setUp() throws Exception {
		// The data files must be installed before openNewTask, which creates its task in that
		// store.
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		ResultsJobsTest.openNewTask();
	}

	/**
	 * Every query goes through a new dispatcher's doPost with the action URL, and the raw response
	 * string is returned for the caller to parse.
	 */
	private static String get(String url) {
		return new LocalActionDispatcher().doPost(url);
	}

	/**
	 * Re-reads a saved point so the test works with the record as stored, including its id.
	 */
	private static View_feature_pointTO point(String id) {
		return JSON.parseObject(get("/resultsManageAct.do?act=queryPointById&id=" + id), View_feature_pointTO.class);
	}

	/** A base station record as a rover's fix leaves it (type 6), fixed or auto. */
	private static View_feature_pointTO base(int fixed) throws Exception {
		View_feature_pointTO b = new View_feature_pointTO();
		b.setName("BASE" + fixed);
		b.setPointType(PointType.POINT_TYPE_BASE);
		b.setCoord_type(2);
		b.setFixed_position(fixed);
		b.setX(3400500);
		b.setY(500500);
		b.setZ(30);
		// Saved straight through ResultsManageImpl rather than the savePoint action; saveResults
		// returns the new id, which point() uses to load the record back.
		long id = new ResultsManageImpl().saveResults(b);
		return point(String.valueOf(id));
	}

	/**
	 * savePoint answers with the new id as text, which is passed on to point(); this known point
	 * lies 1.25, -1.5 and 0.4 off the base that base() stores.
	 */
	private static View_feature_pointTO known() throws Exception {
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName("KB");
		p.setCoord_type(2);
		p.setX(3400501.25);
		p.setY(500498.5);
		p.setZ(30.4);
		return point(get("/resultsManageAct.do?act=savePoint&params=" + URLEncoder.encode(JSON.toJSONString(p), "UTF-8")));
	}

	/**
	 * Clicking the row must start ChoicePointActivity for a result; the test then answers that
	 * same request with RESULT_OK and the point as JSON under the point extra, as the picker
	 * would.
	 */
	private static void pick(Activity screen, String row, View_feature_pointTO p) throws Exception {
		((View) field(screen, row)).performClick();
		ShadowActivity.IntentForResult req = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(ChoicePointActivity.class.getName(), req.intent.getComponent().getClassName());
		shadowOf(screen).receiveResult(req.intent, Activity.RESULT_OK,
				new Intent().putExtra("cn.altarex.igsm.EXTRA.POINT", JSON.toJSONString(p)));
	}

	@Test
	public void baseShiftedOntoAKnownPoint() throws Exception {
		// Base (3400500, 500500, 30) and known point (3400501.25, 500498.5, 30.4) give dx = 1.25,
		// dy = -1.5 and dh = 30.4 - 30 = 0.4, as asserted below.
		View_feature_pointTO base = base(0), target = known();
		final AdjustBaseStationActivity a = Robolectric.buildActivity(AdjustBaseStationActivity.class).setup().get();
		// the target is chosen once a base is
		((View) field(a, "targetPointTxt")).performClick();
		assertEquals(a.getString(R.string.no_base_point), ShadowToast.getTextOfLatestToast());

		pick(a, "currentPointTxt", base);
		pick(a, "targetPointTxt", target);
		tapMenu(a, R.id.confirm_btn);
		// Confirming does not finish at once, so the test waits for the activity to finish before
		// reading its result code.
		waitFor(() -> a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

		View_feature_pointTO stored = JSON.parseObject(get("/resultsManageAct.do?act=queryBaseById&id=" + base.getId()),
				View_feature_pointTO.class);
		assertEquals(1.25, stored.getBase_dx(), 1e-6);
		assertEquals(-1.5, stored.getBase_dy(), 1e-6);
		assertEquals(0.4, stored.getBase_dh(), 1e-6);
	}

	/** A base that already carries a shift, plane or WGS84, is shifted on to the next known point. */
	@Test
	public void shiftedBaseShiftedAgainEndsOnTheNextPoint() throws Exception {
		// The second base holds the same plane position as base(0), stored instead as WGS84
		// latitude, longitude and height (coord_type 1) converted through the current coordinate
		// system.
		Point w = CoordinateConverter.currentCoordinateToWGS84BLH(3400500, 500500, 30);
		View_feature_pointTO wgs = new View_feature_pointTO();
		wgs.setName("BASEW");
		wgs.setPointType(PointType.POINT_TYPE_BASE);
		wgs.setCoord_type(1);
		wgs.setB(w.getB());
		wgs.setL(w.getL());
		wgs.setH(w.getH());
		View_feature_pointTO[] bases = { base(0), point(String.valueOf(new ResultsManageImpl().saveResults(wgs))) };
		for (View_feature_pointTO base : bases) {
			View_feature_pointTO target = known();
			// Each base gets two rounds, and the second must start from the shift the first one
			// left. The target changes only in memory after each round, so the next round's pick
			// sends the moved point.
			for (int round = 0; round < 2; round++) {
				final AdjustBaseStationActivity a = Robolectric.buildActivity(AdjustBaseStationActivity.class).setup().get();
				pick(a, "currentPointTxt", base);
				pick(a, "targetPointTxt", target);
				tapMenu(a, R.id.confirm_btn);
				waitFor(() -> a.isFinishing());
				// After round one the target moves by (+2, -1, +0.5) and after round two it moves
				// again, so the last point picked is the target minus one step.
				target.setX(target.getX() + 2);
				target.setY(target.getY() - 1);
				target.setZ(target.getZ() + 0.5);
			}
			View_feature_pointTO moved = JSON.parseObject(get("/resultsManageAct.do?act=queryBaseById&id=" + base.getId()),
					View_feature_pointTO.class);
			// Example: the target starts at X 3400501.25, round two picks 3400503.25, and the loop
			// leaves 3400505.25; so 3400505.25 - 2 = 3400503.25 is the base's expected X.
			assertEquals(base.getName(), target.getX() - 2, moved.getX(), 1e-3);
			assertEquals(base.getName(), target.getY() + 1, moved.getY(), 1e-3);
			assertEquals(base.getName(), target.getZ() - 0.5, moved.getZ(), 1e-3);
		}
	}

	@Test
	public void fixedBaseIsNotShifted() throws Exception {
		View_feature_pointTO base = base(1), target = known();
		// The base comes in through the CURRENT_POINT extra instead of a pick, so only the target
		// is chosen.
		Intent intent = new Intent().putExtra("cn.altarex.CURRENT_POINT", JSON.toJSONString(base));
		intent.setClassName("cn.altarex.igsm", AdjustBaseStationActivity.class.getName());
		final AdjustBaseStationActivity a = Robolectric.buildActivity(AdjustBaseStationActivity.class, intent).setup().get();
		pick(a, "targetPointTxt", target);
		tapMenu(a, R.id.confirm_btn);
		// A fixed base (fixed_position 1) ends in the failure toast, and the activity stays open.
		waitFor(() -> a.getString(R.string.adjust_base_station_failed).equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		View_feature_pointTO stored = JSON.parseObject(get("/resultsManageAct.do?act=queryBaseById&id=" + base.getId()),
				View_feature_pointTO.class);
		// Neither the offset nor the fixed flag may have changed.
		assertEquals(0, stored.getBase_dx(), 0);
		assertTrue(stored.getFixed_position() == 1);
	}

	/** Results manage shows a base point's detail on the base-station screen, loaded by its id. */
	@Test
	public void basePointDetailFromResults() throws Exception {
		View_feature_pointTO base = base(0);
		// FROM_INDEX 0 with ElementManageFragment puts results manage on page 0, which is found
		// below by the tag cn.altarex.PAGE_0.
		Intent intent = new Intent().putExtra("cn.altarex.FROM_INDEX", 0)
				.putExtra("cn.altarex.FROM_FRAGMENT", ElementManageFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", EleSurveySatActivity.class.getName());
		EleSurveySatActivity a = Robolectric.buildActivity(EleSurveySatActivity.class, intent).setup().get();
		final ElementManageFragment frag = (ElementManageFragment) a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_0");
		final List<PointCategory> cats = field(frag, "pointCategoryList");
		// The category list fills asynchronously; the wait ends once a base category with at least
		// one point shows up.
		waitFor(() -> baseCategory(cats) >= 0);
		final int g = baseCategory(cats);
		ExpandableListView lv = (ExpandableListView) a.findViewById(R.id.point_ex_lv);
		// Clicking the group header at its flat position expands it, which loads that group's
		// children into childData.
		lv.performItemClick(null, lv.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), g);
		final List<List<View_feature_pointTO>> children = field(frag, "childData");
		waitFor(() -> children.get(g) != null && !children.get(g).isEmpty());

		// Chooses the detail action for the first child of the base group, using the fragment's
		// own listener.
		frag.new ElementOnActionItemClickListener(g, 0).onItemClick(null, 0, ElementManageFragment.DETAIL_ID);
		ShadowActivity.IntentForResult req = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(BaseStationDetailActivity.class.getName(), req.intent.getComponent().getClassName());
		// The base's id travels as the Pid int extra; 0 is the value read when the extra is
		// missing.
		assertEquals(base.getId(), req.intent.getIntExtra("Pid", 0));
		final BaseStationDetailActivity detail = Robolectric.buildActivity(BaseStationDetailActivity.class, req.intent).setup().get();
		// The detail screen loads its point asynchronously, so the test waits for the name before
		// checking X.
		waitFor(() -> "BASE0".equals(((MyTextView) detail.findViewById(R.id.name_txt)).getRawValue()));
		assertEquals(3400500, ((MyTextView) detail.findViewById(R.id.x_txt)).getRawDoubleValue(), 1e-3);
	}

	/**
	 * Returns the index of the first category of point type 6 that has points, or -1 while none
	 * has; the caller uses this index as the expandable list's group position.
	 */
	private static int baseCategory(List<PointCategory> cats) {
		for (int i = 0; i < cats.size(); i++) {
			if (cats.get(i).getPointType() == 6 && cats.get(i).getTotalCount() > 0) {
				return i;
			}
		}
		return -1;
	}
}
