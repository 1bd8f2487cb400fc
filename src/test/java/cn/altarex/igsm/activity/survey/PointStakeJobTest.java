/*
 * Checks the point stake page and its settings. In the first test, a target 3 m north and 4 m east
 * of the receiver is saved in the stake-point store and made current. The page's guide must show 5
 * m in all, and the guide layer's scope must go from 0 to 2 as the receiver is moved onto the
 * target. Destroying the page must leave no more receivers for the stake location broadcast than
 * before it opened. The second test confirms prefix naming in the settings screen and checks the
 * result name built for a design point.
 */
package cn.altarex.igsm.activity.survey;

import static cn.altarex.igsm.activity.survey.SurveyJobsTest.await;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.get;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.page;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.openTask;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.plane;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.rx;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.view;
import static host.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.AltaRex.framework.entity.Stake_pointTO;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.mgr.survey.PointStakeManager;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import hosts.GnssReceiver;

/** Point stake, in a JVM of its own: the survey and line stake screens of SurveyJobsTest stay open, the line stake running. */
@RunWith(RobolectricTestRunner.class)
public class PointStakeJobTest {

	@Before
	public void setUp() throws Exception {
		// Shared setup: services are started once per JVM, and the receiver is put back at its
		// base position and connected over Bluetooth.
		new SurveyJobsTest().setUp();
	}

	@Test
	public void pointStakeGuidesToTheTargetAsTheReceiverMovesAndReportsArrival() throws Exception {
		rx.position(30.54, 114.33, 39.0).fixType(GnssReceiver.FIXED);
		openTask(true);
		// openTask waits only for the survey and antenna settings, so the point stake setting is
		// awaited before it is written.
		await(() -> TemporaryCache.getInstance().getPointStakeSetting() != null);
		// Under this setting the guide text is expected below in north and east terms.
		TemporaryCache.getInstance().getPointStakeSetting().setDirection_guide(0);
		// arrival within 1 m (the default alarm radius, 5 m, is the target's distance below)
		TemporaryCache.getInstance().getPointStakeSetting().setAlarm_radius(1);
		// the target 3 m north and 4 m east of the receiver, chosen in the stake-point store
		double[] here = plane();
		// x is taken as north and y as east, as the guide checks below expect. Three north and
		// four east put the target sqrt(9 + 16) = 5 m away.
		JSONObject target = new JSONObject();
		target.put("name", "K1");
		target.put("x", here[0] + 3);
		target.put("y", here[1] + 4);
		target.put("z", here[2]);
		target.put("coord_type", 2);
		// Saved through the app's action dispatcher, which returns the new id; reading the record
		// back by that id gives it as the store holds it.
		String id = get("/stakePointManageAct.do?act=saveData&params=" + URLEncoder.encode(target.toJSONString(), "UTF-8"));
		PointStakeManager.setCurrentStakePoint(JSON.parseObject(
				get("/stakePointManageAct.do?act=queryResultById&id=" + id), Stake_pointTO.class));

		// Counted before the page opens, so the last check compares against the state with no
		// stake page running.
		long positionReceivers = positionReceivers();
		ActivityController<EleSurveySatActivity> page = page("PointStakeFragment");
		EleSurveySatActivity a = page.get();
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		MyTextView guide = view(a, R.id.txt_guide);
		// On timeout, the failure message shows the guide text and the latest toast.
		await(() -> String.valueOf(guide.getText()).contains("5.000"), () -> guide.getText() + " " + ShadowToast.getTextOfLatestToast());
		String text = String.valueOf(guide.getText());
		assertTrue(text, text.contains(a.getString(R.string.to_north)) && text.contains("3.000"));
		assertTrue(text, text.contains(a.getString(R.string.to_east)) && text.contains("4.000"));
		assertTrue(text, text.contains(a.getString(R.string.stake_guide_distance)));
		Object layer = field(f, "mStakeGuideLayer");
		// Scope 0 while the receiver is still 5 m from the target.
		assertEquals(0, scope(layer));

		// the receiver walks onto the target
		JSONObject blh = JSON.parseObject(AltaRexGisBookDll.CurrentCoordinateToWGS84BLH(here[0] + 3, here[1] + 4, here[2]))
				.getJSONObject("result");
		// Same height as at the start, so only the horizontal position changes.
		rx.position(blh.getDoubleValue("b"), blh.getDoubleValue("l"), 39.0);
		// Inside the 1 m alarm radius the scope reaches 2, and the remaining distance reads 0.000.
		await(() -> scope(layer) == 2);
		assertTrue(String.valueOf(guide.getText()).contains("0.000"));

		// back ends the screen: none of its map layers goes on taking the stake position
		page.pause().stop().destroy();
		// Equal counts mean that each receiver the page's layers registered for the location
		// broadcast was unregistered on destroy.
		assertEquals(positionReceivers, positionReceivers());
	}

	/**
	 * Number of broadcast receivers registered with the application for the stake location action.
	 */
	private static long positionReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(StakeLocationProvider.ACTION_LOCATION_CHANGED)).size();
	}

	/** Point stake settings: with "prefix + design point name" chosen, a point staked from K1 is named S + K1. */
	@Test
	public void prefixNamingChosenInTheSettingsNamesTheStakedPoint() throws Exception {
		openTask(true);
		PointStakeSettingActivity s = Robolectric.buildActivity(PointStakeSettingActivity.class).setup().get();
		CheckBox usePoint = (CheckBox) s.findViewById(R.id.use_point_chk);
		await(() -> TemporaryCache.getInstance().getPointStakeSetting() != null);
		usePoint.setChecked(true);
		((Spinner) s.findViewById(R.id.stake_point_name_type_spinner)).setSelection(0);
		((MyEditText) s.findViewById(R.id.prefix_txt)).setRawValue("S");
		// The Robolectric menu item is wrapped in MenuItemWrapper before it reaches
		// onOptionsItemSelected. The result name below shows whether confirming stored the chosen
		// naming where PointStakeUtil reads it.
		s.onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.confirm_btn)));
		Stake_pointTO k1 = new Stake_pointTO();
		k1.setName("K1");
		// Prefix S in front of design point name K1 gives SK1.
		assertEquals("SK1", PointStakeUtil.getStakePointResultName(k1));
	}

	/** The guide layer's scope: 0 away, 1 within the target radius, 2 within the alarm radius (arrived). */
	private static int scope(Object guideLayer) {
		// The reflective read may throw checked exceptions. They are rethrown as AssertionError so
		// that scope can be called inside await's BooleanSupplier lambdas, which cannot throw
		// them.
		try {
			return (Integer) field(guideLayer, "mScope");
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
