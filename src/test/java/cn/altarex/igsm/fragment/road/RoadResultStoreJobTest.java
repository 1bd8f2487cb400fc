/*
 * Surveys two side points of the K0+040 cross-section on a straight road. It then checks that they
 * are listed in the result store's cross-section tab, that the detail screen shows the first one,
 * and that a cross-section export writes both. setUp fixes the receiver position, opens a task and
 * lays a 200 m road 40 m back in x from the receiver. Stored results are read back through
 * RoadStakeResultManagerImpl with pointType=22.
 */
package cn.altarex.igsm.fragment.road;

import static cn.altarex.igsm.fragment.road.RoadStakeRig.await;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.moveTo;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.plane;
import static cn.altarex.igsm.fragment.road.RoadStakeRig.started;
import static host.Screens.longPressRow;
import static host.Screens.tapMenu;
import static host.Screens.tapRow;
import static host.Screens.tapWindowItem;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.widget.ListView;

import com.AltaRex.framework.entity.RoadStakeResult;
import com.actionbarsherlock.internal.view.menu.MenuItemWrapper;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.io.ExportActivity;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import cn.altarex.igsm.widget.StepEditText;
import cn.altarex.road.result.RoadStakeResultManagerImpl;
import host.DataFiles;
import host.ReceiverRig;
import hosts.GnssReceiver;

/**
 * The road result store as the industry menu opens it (Chinese locale): two side points of a
 * cross-section surveyed on the receiver stand-in, then listed in the store's cross-section tab,
 * one shown in detail, and the cross-section survey results exported to a file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class RoadResultStoreJobTest {

	/**
	 * The receiver the rig returns, moved by the test, and the start of the road.
	 */
	private GnssReceiver rx;
	private double x0, y0;

	@Before
	public void setUp() throws Exception {
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
		rx = ReceiverRig.receiver();
		// A fixed solution at the given latitude, longitude and height.
		rx.position(30.5, 114.35, 40).fixType(GnssReceiver.FIXED);
		RoadStakeRig.openTask();
		// The receiver's plane coordinates. Elements 0 and 1 serve as x and y, and element 2 is
		// passed to straightRoad.
		double[] here = plane(rx);
		// Rounded to whole metres and set 40 back, so mileage 40 falls near the receiver's rounded
		// x.
		x0 = Math.rint(here[0]) - 40;
		y0 = Math.rint(here[1]);
		RoadStakeRig.straightRoad(x0, y0, 200, here[2] - 2, 1);
	}

	@After
	public void tearDown() throws Exception {
		ReceiverRig.stop();
	}

	/**
	 * Checked exceptions become AssertionError so this can run inside await lambdas.
	 */
	private static List<RoadStakeResult> stored() {
		try {
			return new RoadStakeResultManagerImpl().queryData("pointType=22", null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Surveys the side points at K0+040 on the cross-section survey page: 4.5 m left, then 3 m right. */
	private double[][] surveySection() throws Exception {
		EleSurveySatActivity a = RoadStakeRig.open(CrossSectionSurveyFragment.class);
		Fragment f = a.getSupportFragmentManager().findFragmentByTag("cn.altarex.PAGE_1");
		((RoadStakeFragment) f).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(R.id.horz_stake_setting)));
		FragmentContainerActivity s = started(a, FragmentContainerActivity.class);
		((StepEditText) s.findViewById(R.id.mileage_txt)).setValue("K0+040");
		RoadDesignJobTest.tapFragmentMenu(s, R.id.confirm_btn);
		await(s::isFinishing);
		// Returns the setting's result so the page stakes K0+040.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, shadowOf(s).getResultCode(), null);

		// Each row starts as the signed offset, negative for left, and is filled with the surveyed
		// x and y.
		double[][] sides = { { -4.5, 0, 0 }, { 3, 0, 0 } };
		String[] names = { "CL1", "CR1" };
		MyTextView guide = (MyTextView) a.findViewById(R.id.txt_guide);
		for (int i = 0; i < sides.length; i++) {
			double off = sides[i][0];
			// The road runs along x, so this point is 40 m in and off to the side by the offset.
			moveTo(rx, x0 + 40, y0 + off);
			// Locale.ROOT forces a decimal point, for example -4.500 and 3.000.
			String expected = String.format(java.util.Locale.ROOT, "%.3f", off);
			// Waits until the guide shows this offset and a remaining distance of 0.000 after an
			// ASCII or full-width colon. The (?s) flag lets the pattern span the guide's lines,
			// and the second lambda supplies the text if the wait fails.
			await(() -> String.valueOf(guide.getText()).contains(expected) && String.valueOf(guide.getText()).matches("(?s).*[:：] ?0\\.000.*"),
					() -> String.valueOf(guide.getText()));
			double[] here = plane(rx);
			sides[i][1] = here[0];
			sides[i][2] = here[1];
			((MyEditText) a.findViewById(R.id.point_name_txt)).setRawValue(names[i]);
			a.findViewById(R.id.survey_zbtn).performClick();
			// The final copy is needed for the lambda. Waiting for i+1 stored results makes each
			// survey save before the receiver moves again.
			final int n = i + 1;
			await(() -> stored().size() == n);
		}
		return sides;
	}

	@Test
	public void storedResultsAreListedShownAndExported() throws Exception {
		double[][] sides = surveySection();

		// the store, its cross-section tab
		FragmentContainerActivity store = RoadStakeRig.container(RoadResultStoreFragment.class);
		FragmentTabHost tabs = (FragmentTabHost) store.findViewById(android.R.id.tabhost);
		// Tab index 1 is the cross-section page. The idle attaches its child fragment.
		tabs.setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment page = null;
		for (Fragment f : store.getSupportFragmentManager().getFragments()) {
			if (f instanceof RoadResultStoreFragment) {
				// The page is a child of the store fragment, found by its tag.
				page = f.getChildFragmentManager().findFragmentByTag("crossSectionResult");
			}
		}
		assertTrue(page instanceof CrossSectionResultStoreFragment);
		final ListView list = (ListView) page.getView();
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() == 2);
		// Lays out the rows so getChildAt returns them. The child index is shifted by the first
		// visible position.
		shadowOf(list).populateItems();
		int first = list.getHeaderViewsCount();
		for (int i = 0; i < 2; i++) {
			android.view.View row = list.getChildAt(first + i - list.getFirstVisiblePosition());
			String name = ((MyTextView) row.findViewById(R.id.txt_name)).getRawValue();
			// Checked with endsWith, so the row name may carry a prefix before the typed name.
			assertTrue(name, name.endsWith(i == 0 ? "CL1" : "CR1"));
			assertEquals(StakeNoUtil.getStakeNoByMileage(40), ((MyTextView) row.findViewById(R.id.txt_stake_no)).getRawValue());
			assertEquals(sides[i][0], ((MyTextView) row.findViewById(R.id.txt_offset_distance)).getRawDoubleValue(), 2e-3);
		}

		// the first point in detail
		assertTrue(longPressRow(list, first));
		tapWindowItem(store.getString(R.string.detail));
		Intent detailIntent = shadowOf(store).getNextStartedActivity();
		FragmentContainerActivity detail = Robolectric.buildActivity(FragmentContainerActivity.class, detailIntent).setup().get();
		assertEquals("CL1", ((MyTextView) detail.findViewById(R.id.name_txt)).getRawValue());
		// The detail screen's coordinates must match the positions recorded at survey time within
		// 1 cm.
		assertEquals(sides[0][1], ((MyTextView) detail.findViewById(R.id.x_txt)).getRawDoubleValue(), 0.01);
		assertEquals(sides[0][2], ((MyTextView) detail.findViewById(R.id.y_txt)).getRawDoubleValue(), 0.01);

		// export: the cross-section survey results
		((CrossSectionResultStoreFragment) page).onOptionsItemSelected(new MenuItemWrapper(new RoboMenuItem(1)));
		FragmentContainerActivity formats = Robolectric.buildActivity(FragmentContainerActivity.class,
				shadowOf(store).getNextStartedActivity()).setup().get();
		ListView formatList = null;
		for (Fragment f : formats.getSupportFragmentManager().getFragments()) {
			if (f instanceof RoadStakeResultExporterFragment) {
				formatList = (ListView) f.getView();
			}
		}
		// Row 3 is the cross-section survey results format checked below.
		tapRow(formatList, 3);
		final ExportActivity export = Robolectric.buildActivity(ExportActivity.class,
				shadowOf(formats).getNextStartedActivity()).setup().get();
		String name = "H" + System.nanoTime();
		((MyEditText) export.findViewById(R.id.file_name_txt)).setText(name);
		tapMenu(export, R.id.confirm_btn);
		await(() -> export.isFinishing());
		File out = new File(((MyTextView) export.findViewById(R.id.file_path_txt)).getRawValue(), name + ".txt");
		assertTrue(out.getPath(), out.isFile());
		List<String> lines = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		int n = lines.size();
		// The file ends with the stake number line, then one line for the left side and one for
		// the right.
		assertEquals(StakeNoUtil.getStakeNoByMileage(40), lines.get(n - 3).trim());
		List<RoadStakeResult> results = stored();
		String[] left = lines.get(n - 2).split(",");
		String[] right = lines.get(n - 1).split(",");
		// count, distance from the centre, height of the side point
		assertEquals("1", left[0]);
		// The left distance reads 4.5, without the sign of the -4.5 offset.
		assertEquals(4.5, Double.parseDouble(left[1]), 2e-3);
		// Results come back in survey order, so index 0 is the left point's stored height.
		assertEquals(results.get(0).getSurveyPoint().getZ(), Double.parseDouble(left[2]), 2e-3);
		assertEquals("1", right[0]);
		assertEquals(3, Double.parseDouble(right[1]), 2e-3);
		assertEquals(results.get(1).getSurveyPoint().getZ(), Double.parseDouble(right[2]), 2e-3);
	}
}
