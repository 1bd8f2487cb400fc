package cn.altarex.igsm.fragment.road;

import static cn.altarex.igsm.fragment.road.RoadStakeRig.await;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.moveTo;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.plane;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.scope;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.started;
import static host.Screens.field;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.AltaRex.framework.entity.RoadStakeResult;
import com.alibaba.fastjson.JSON;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.mgr.survey.SurveyStakeStatusManager;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.StepEditText;
import cn.altarex.road.result.RoadStakeResultManagerImpl;
import host.DataFiles;
import host.ReceiverRig;
import hosts.GnssReceiver;

/**
 * The cross-section jobs as the industry menu opens them (Chinese locale), on the receiver
 * stand-in: a straight road heading north with a 1 % grade, the section picked in the job's
 * settings, the receiver beside the road.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CrossSectionJobsTest {

	private GnssReceiver rx;
	private double x0, y0, z0;

	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		rx = ReceiverRig.receiver();
		rx.position(30.5, 114.35, 40).fixType(GnssReceiver.FIXED);
		RoadStakeRig.openTask();
		double[] here = plane(rx);
		x0 = Math.rint(here[0]) - 40;
		y0 = Math.rint(here[1]);
		// the road 1.2 m below the receiver at K0+040
		z0 = here[2] - 0.4 - 1.2;
		RoadStakeRig.straightRoad(x0, y0, 200, z0, 1);
	}

	@After
	public void tearDown() throws Exception {
		ReceiverRig.stop();
	}

	/** Opens the job's settings from its menu, enters the section and returns to the job. */
	private static FragmentContainerActivity settings(EleSurveySatActivity a, Fragment f, String stakeNo) throws Exception {
		((RoadStakeFragment) f).onOptionsItemSelected(
				new com.actionbarsherlock.internal.view.menu.MenuItemWrapper(new org.robolectric.fakes.RoboMenuItem(R.id.horz_stake_setting)));
		FragmentContainerActivity s = started(a, FragmentContainerActivity.class);
		((StepEditText) s.findViewById(R.id.mileage_txt)).setValue(stakeNo);
		return s;
	}

	private static void confirm(EleSurveySatActivity a, FragmentContainerActivity s) throws InterruptedException {
		RoadDesignJobTest.tapFragmentMenu(s, R.id.confirm_btn);
		// the screen closes once the setting is saved
		await(s::isFinishing);
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), null);
	}

	private static List<RoadStakeResult> stored(int pointType) {
		try {
			return new RoadStakeResultManagerImpl().queryData("pointType=" + pointType, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	private static double[] guide(String text) {
		// "Offset X: %.3f m, Offset Y: %.3f m\nDistance: %.3f m"
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?\\d+\\.\\d{3}").matcher(text);
		double[] v = new double[3];
		for (int i = 0; i < 3 && m.find(); i++) {
			v[i] = Double.parseDouble(m.group());
		}
		return v;
	}

	@Test
	public void crossSectionSurveyStoresTheSidePointWithItsOffsetAndHeight() throws Exception {
		moveTo(rx, x0 + 40, y0 - 4.5);
		double[] here = plane(rx);
		EleSurveySatActivity a = RoadStakeRig.open(CrossSectionSurveyFragment.class);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		FragmentContainerActivity s = settings(a, f, "K0+040");
		confirm(a, s);

		// the guide: 4.5 m left of the centre of the section
		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		await(() -> Math.abs(guide(String.valueOf(guide.getText()))[0] + 4.5) < 2e-3
				&& Math.abs(guide(String.valueOf(guide.getText()))[1]) < 2e-3, () -> String.valueOf(guide.getText()));
		assertEquals(4.5, guide(String.valueOf(guide.getText()))[2], 2e-3);

		((MyEditText) a.findViewById(R.id.point_name_txt)).setRawValue("CS1");
		a.findViewById(R.id.survey_zbtn).performClick();
		await(() -> !stored(22).isEmpty());
		// the survey button toggles: the survey is over before the next job starts
		await(() -> !SurveyStakeStatusManager.surveying());
		List<RoadStakeResult> results = stored(22);
		assertEquals(1, results.size());
		RoadStakeResult r = results.get(0);
		assertEquals(40, r.getMileage(), 1e-6);
		assertEquals("CS1", r.getSurveyPoint().getName());
		assertEquals(-4.5, r.getXOffset(), 2e-3);
		assertEquals(x0 + 40, r.getPilePoint().getX(), 1e-3);
		assertEquals(y0, r.getPilePoint().getY(), 1e-3);
		// the side point where the receiver stood, and the design height at the centre it is compared with
		assertEquals(here[0], r.getSurveyPoint().getX(), 0.01);
		assertEquals(here[1], r.getSurveyPoint().getY(), 0.01);
		assertEquals(z0 + 0.4, r.getPilePoint().getZ(), 1e-3);
		// the height difference to the centre: the side point's height with the antenna taken off once
		double dh = r.getSurveyPoint().getZ() - r.getPilePoint().getZ();
		assertEquals(here[2] - r.getSurveyPoint().getTotalAntHeight() - (z0 + 0.4), dh, 0.01);
	}

	@Test
	public void crossSectionStakeGuidesToTheOffsetSetAndStoresTheResult() throws Exception {
		moveTo(rx, x0 + 40, y0);
		EleSurveySatActivity a = RoadStakeRig.open(CrossSectionStakeFragment.class);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		// K0+040, 6 m left
		FragmentContainerActivity s = settings(a, f, "K0+040");
		((MyEditText) s.findViewById(R.id.distance_txt)).setText("-6");
		((MyEditText) s.findViewById(R.id.txt_spacing)).setText("2");
		confirm(a, s);

		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		await(() -> String.valueOf(guide.getText()).contains("6.000"), () -> String.valueOf(guide.getText()));
		String text = String.valueOf(guide.getText());
		assertTrue(text, text.contains(a.getString(R.string.to_west)));
		Object layer = field(f, "mStakeGuideLayer");

		moveTo(rx, x0 + 40, y0 - 6);
		await(() -> scope(layer) == 2);
		((MyEditText) a.findViewById(R.id.point_name_txt)).setRawValue("CK1");
		a.findViewById(R.id.survey_zbtn).performClick();
		await(() -> !stored(23).isEmpty());
		RoadStakeResult r = stored(23).get(0);
		assertEquals(40, r.getMileage(), 1e-6);
		assertEquals(-6, r.getDesignXOffset(), 1e-6);
		assertEquals(-6, r.getXOffset(), 0.02);
		assertEquals(y0 - 6, r.getStakePoint().getY(), 1e-3);

		// the right side, 6 m too, then the section exported: the distance differences are 0 on both sides
		await(() -> !SurveyStakeStatusManager.surveying());
		a.findViewById(R.id.chb_side_flag).performClick();
		await(() -> String.valueOf(guide.getText()).contains("12.000"), () -> String.valueOf(guide.getText()));
		moveTo(rx, x0 + 40, y0 + 6);
		await(() -> scope(layer) == 2);
		((MyEditText) a.findViewById(R.id.point_name_txt)).setRawValue("CK2");
		a.findViewById(R.id.survey_zbtn).performClick();
		await(() -> stored(23).size() == 2);
		String res = RoadStakeRig.get("/dataIOAct.do?act=exportData&dataType=107&fileName=CK&fileType=.txt");
		File out = new File(cn.altarex.gisbook.config.Config.SDCARD + "/Sinognss/sm/system/webapps",
				JSON.parseObject(res).getJSONArray("exportURL").getString(0));
		List<String> lines = Files.readAllLines(out.toPath());
		// left, then right: design distance, ..., distance difference (11th)
		String[] left = lines.get(lines.size() - 2).split(","), right = lines.get(lines.size() - 1).split(",");
		assertEquals(6, Double.parseDouble(left[0]), 1e-6);
		assertEquals(0, Double.parseDouble(left[10]), 0.02);
		assertEquals(6, Double.parseDouble(right[0]), 1e-6);
		assertEquals(0, Double.parseDouble(right[10]), 0.02);
	}
}
