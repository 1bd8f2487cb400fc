package cn.altarex.igsm.fragment.road;

import static cn.altarex.igsm.fragment.road.RoadStakeRig.await;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.moveTo;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.plane;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.scope;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.started;
import static host.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.AltaRex.framework.entity.RoadStakeResult;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.alibaba.fastjson.JSON;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.road.RoadFileActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadManager;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.road.entitiy.HorzStakeParam;
import cn.altarex.road.result.RoadStakeResultManagerImpl;
import host.DataFiles;
import host.ReceiverRig;
import hosts.GnssReceiver;

/**
 * The road stake job as the industry menu opens it (Chinese locale), on the receiver stand-in
 * connected over Bluetooth: a mileage picked on the stake search screen is staked on a straight
 * road heading north, the guide leads there from the receiver, and the point surveyed on arrival
 * is stored as a road stake result.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoadStakeJobTest {

	private GnssReceiver rx;

	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		rx = ReceiverRig.receiver();
		rx.position(30.5, 114.35, 40).fixType(GnssReceiver.FIXED);
		RoadStakeRig.openTask();
	}

	@After
	public void tearDown() throws Exception {
		ReceiverRig.stop();
		// the direction guide as the app's default setting has it, for the next test
		TemporaryCache.getInstance().getLineStakeSetting().setDirection_guide(0);
	}

	/** Picks a mileage and offset on the stake search screen the page opens, and stakes it. */
	private static void search(EleSurveySatActivity a, String mileage, String offset) throws Exception {
		a.findViewById(R.id.iv_search_stake).performClick();
		FragmentContainerActivity search = started(a, FragmentContainerActivity.class);
		await(() -> search.findViewById(R.id.mileage_txt) != null);
		((MyEditText) search.findViewById(R.id.mileage_txt)).setText(mileage);
		((MyEditText) search.findViewById(R.id.offset_txt)).setText(offset);
		search.findViewById(R.id.btn_calc).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(String.valueOf(ShadowToast.getTextOfLatestToast()), search.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(search).getResultIntent());
	}

	@Test
	public void stakingAMileageGuidesToItAndStoresTheResult() throws Exception {
		// the road begins 20 m south and 2 m west of the receiver
		double[] here = plane(rx);
		double x0 = Math.rint(here[0]) - 20, y0 = Math.rint(here[1]) - 2;
		RoadStakeRig.straightRoad(x0, y0, 200);
		moveTo(rx, x0 + 20, y0 + 2);

		EleSurveySatActivity a = RoadStakeRig.open(RoadStakeFragment.class);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		assertTrue(f instanceof RoadStakeFragment);

		// K0+050, 1 m left, from the stake search screen
		search(a, "50", "-1");

		// 30 m north and 3 m west to go
		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		await(() -> String.valueOf(guide.getText()).contains("30.0"));
		String text = String.valueOf(guide.getText());
		assertTrue(text, text.contains(a.getString(R.string.to_north)) && text.contains("30.0"));
		assertTrue(text, text.contains(a.getString(R.string.to_west)) && text.contains("3.0"));
		Object layer = field(f, "mStakeGuideLayer");
		assertEquals(0, scope(layer));

		// the receiver walks onto the stake and surveys it
		moveTo(rx, x0 + 50, y0 - 1);
		await(() -> scope(layer) == 2);
		((MyEditText) a.findViewById(R.id.point_name_txt)).setRawValue("RS1");
		a.findViewById(R.id.survey_zbtn).performClick();
		RoadStakeResultManagerImpl results = new RoadStakeResultManagerImpl();
		await(() -> {
			try {
				return !results.queryData("pointType=21", null).isEmpty();
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
		List<RoadStakeResult> stored = results.queryData("pointType=21", null);
		assertEquals(1, stored.size());
		RoadStakeResult r = stored.get(0);
		assertEquals(50, r.getMileage(), 1e-6);
		assertEquals("RS1", r.getSurveyPoint().getName());
		assertEquals(x0 + 50, r.getStakePoint().getX(), 1e-3);
		assertEquals(y0 - 1, r.getStakePoint().getY(), 1e-3);
		assertEquals(x0 + 50, r.getPilePoint().getX(), 1e-3);
		assertEquals(y0, r.getPilePoint().getY(), 1e-3);
		// the survey point's offset from the centre line at the mileage, and its distance to the stake
		assertEquals(-1, r.getXOffset(), 0.02);
		assertEquals(0, r.getOffsetDistance(), 0.02);

		// listed in the road result store's first tab
		FragmentContainerActivity store = RoadStakeRig.container(RoadResultStoreFragment.class);
		Fragment tab = null;
		for (Fragment g : store.getSupportFragmentManager().getFragments()) {
			if (g instanceof RoadResultStoreFragment) {
				tab = g.getChildFragmentManager().findFragmentByTag("roadStakeResult");
			}
		}
		assertTrue(tab instanceof RoadStakeResultStoreFragment);
		final ListView list = (ListView) tab.getView();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 1);
		shadowOf(list).populateItems();
		View row = list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		String name = ((MyTextView) row.findViewById(R.id.txt_name)).getRawValue();
		assertTrue(name, name.endsWith("RS1"));
		assertEquals(StakeNoUtil.getStakeNoByMileage(50), ((MyTextView) row.findViewById(R.id.txt_stake_no)).getRawValue());
	}

	/** A 200 m road heading north from 20 m south of the receiver, the receiver on it at mileage 20. */
	private void roadUnderTheReceiverAtMileage20() throws Exception {
		double[] here = plane(rx);
		double x0 = Math.rint(here[0]) - 20, y0 = Math.rint(here[1]);
		RoadStakeRig.straightRoad(x0, y0, 200);
		moveTo(rx, x0 + 20, y0);
	}

	@Test
	public void aStakeScreenAfterAnEndedOneGuidesAlone() throws Exception {
		roadUnderTheReceiverAtMileage20();
		ActivityController<EleSurveySatActivity> first = RoadStakeRig.page(RoadStakeFragment.class);
		search(first.get(), "20", "0");
		Object layer = field(first.get().getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1"), "mStakeGuideLayer");
		await(() -> scope(layer) == 2);
		assertEquals((int) first.get().getResources().getDimension(R.dimen.stake_guide_height), guideBoxHeight(first.get()));
		// back ends the screen on the stake; the next one, its stake setting's direction guide now
		// azimuth and pitch (three lines), guides from the positions that follow in a taller box
		first.pause().stop().destroy();
		TemporaryCache.getInstance().getLineStakeSetting().setDirection_guide(2);
		EleSurveySatActivity a = RoadStakeRig.open(RoadStakeFragment.class);
		assertEquals((int) a.getResources().getDimension(R.dimen.stake_guide_height1), guideBoxHeight(a));
		search(a, "50", "0");
		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		await(() -> String.valueOf(guide.getText()).contains("30.0"), () -> String.valueOf(guide.getText()));
	}

	@Test
	public void stakeSettingTakesMetresAloneAndKeepsTextThatIsNoStakeNumber() throws Exception {
		roadUnderTheReceiverAtMileage20();
		EleSurveySatActivity a = RoadStakeRig.open(RoadStakeFragment.class);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		((RoadStakeFragment) f).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.horz_stake_setting)));
		FragmentContainerActivity s = started(a, FragmentContainerActivity.class);
		// typed in the stake number field: "K" alone is no stake number, the screen says so and stays
		MyEditText stakeNo = (MyEditText) s.findViewById(R.id.mileage_txt).findViewById(R.id.value_txt);
		stakeNo.setRawValue("K");
		ShadowToast.reset();
		RoadDesignJobTest.tapFragmentMenu(s, R.id.confirm_btn);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(s.isFinishing());
		assertEquals(s.getString(R.string.data_invalid), ShadowToast.getTextOfLatestToast());
		// "+50" is 50 m
		stakeNo.setRawValue("+50");
		RoadDesignJobTest.tapFragmentMenu(s, R.id.confirm_btn);
		assertTrue(s.isFinishing());
		assertEquals(50, JSON.toJavaObject(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getStartStakeParam(),
				HorzStakeParam.class).getTargetMileage(), 1e-6);
	}

	private static int guideBoxHeight(Activity a) {
		return a.findViewById(R.id.rl_guide).getLayoutParams().height;
	}

	@Test
	public void nextStakeStopsAtTheRoadEnd() throws Exception {
		roadUnderTheReceiverAtMileage20();
		EleSurveySatActivity a = RoadStakeRig.open(RoadStakeFragment.class);
		search(a, "185", "0");
		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		await(() -> String.valueOf(guide.getText()).contains("165.0"), () -> String.valueOf(guide.getText()));

		// the next stake: the road end (a major point) comes before the next 20 m stake
		a.findViewById(R.id.iv_plus).performClick();
		await(() -> String.valueOf(guide.getText()).contains("180.0"), () -> String.valueOf(guide.getText()));
		assertEquals(200, RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage(), 1e-6);

		// none past it
		ShadowToast.reset();
		a.findViewById(R.id.iv_plus).performClick();
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(a.getString(R.string.out_range_road_end), ShadowToast.getTextOfLatestToast());
		assertEquals(200, RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage(), 1e-6);
	}

	@Test
	public void withoutACurrentRoadTheStakePageSendsToTheRoadFiles() throws Exception {
		RoadManager.getInstance().clearRoad();
		EleSurveySatActivity a = RoadStakeRig.open(RoadStakeFragment.class);
		ShadowToast.reset();
		a.findViewById(R.id.iv_plus).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(a.getString(R.string.not_have_current_road), ShadowToast.getTextOfLatestToast());
		Intent next = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(RoadFileActivity.class.getName(), next.getComponent().getClassName());
		assertNull(shadowOf(a).getNextStartedActivityForResult());
	}
}
