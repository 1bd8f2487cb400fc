/*
 * Opens the calculation guide in FragmentContainerActivity, taps one of its two rows, then builds
 * the activity from the started intent and drives that calculator through its views. Row 0 leads
 * to the angle converter, fed a radian value. Row 1 leads to the two-point calculator, fed two
 * points as simulated picker results. The shown values are compared with figures worked out by
 * hand.
 */
package cn.altarex.igsm.fragment.calc;

import static host.Screens.tapRow;
import static host.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSON;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.FragmentContainerActivity;
import cn.altarex.igsm.activity.element.ChoicePointActivity;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.MyTextView;
import host.DataFiles;

/** The calculation guide job: its list opens the angle converter and the two-point calculator. */
@RunWith(RobolectricTestRunner.class)
public class CalculateGuideJobTest {

	@Before
	public void setUp() throws Exception {
		// Sets the data root before any screen opens.
		cn.altarex.gisbook.config.Config.SDCARD = DataFiles.install();
	}

	/** The guide as MainActivity opens it, then the calculator of the given row. */
	private static FragmentContainerActivity openCalculator(int row) throws Exception {
		// The guide must list exactly two rows; the tapped row's started intent is then built into
		// a second activity so the calculator runs as its own screen.
		Intent intent = new Intent().putExtra("cn.altarex.FROM_FRAGMENT", CalculateGuideFragment.class.getName());
		intent.setClassName("cn.altarex.igsm", FragmentContainerActivity.class.getName());
		FragmentContainerActivity guide = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
		ListView lv = findList(guide);
		assertEquals(2, lv.getAdapter().getCount());
		tapRow(lv, row);
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(FragmentContainerActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
	}

	private static ListView findList(Activity a) {
		Fragment f = ((FragmentContainerActivity) a).getSupportFragmentManager().findFragmentByTag("TAG");
		// The guide fragment's root view is its ListView, so it is cast directly.
		return (ListView) f.getView();
	}

	private static Fragment page(FragmentContainerActivity a) {
		return a.getSupportFragmentManager().findFragmentByTag("TAG");
	}

	@Test
	public void angleConvertedFromRadianToTheOtherFormats() throws Exception {
		FragmentContainerActivity a = openCalculator(0);
		assertTrue(page(a) instanceof AngleConvertFragment);
		MyEditText radian = (MyEditText) a.findViewById(R.id.txt_radian);
		// PI/3 rad is 60 degrees, 60 * 400 / 360 = 66.6666667 grad, and 60 in the dms field with
		// no minutes or seconds.
		radian.setText(String.valueOf(Math.PI / 3));
		// the user's finger in the field: focused, and the activity's current focus (Robolectric keeps that apart)
		assertTrue(radian.requestFocus());
		// Both focus steps are taken so the converter treats the radian field as the one typed in.
		shadowOf(a).setCurrentFocus(radian);
		a.findViewById(R.id.btn_calc).performClick();

		assertEquals(60, Double.parseDouble(((MyEditText) a.findViewById(R.id.txt_degree)).getRawValue()), 1e-7);
		assertEquals(66.6666667, Double.parseDouble(((MyEditText) a.findViewById(R.id.txt_grad)).getRawValue()), 1e-6);
		assertEquals(60, Double.parseDouble(((MyEditText) a.findViewById(R.id.txt_dms)).getRawValue()), 1e-7);
	}

	/**
	 * Builds one picked point as JSON in the POINT extra, the form a picker result takes here.
	 */
	private static Intent picked(String name, double x, double y, double z) {
		Point p = new Point();
		p.setName(name);
		p.setX(x);
		p.setY(y);
		p.setZ(z);
		return new Intent().putExtra("cn.altarex.igsm.EXTRA.POINT", JSON.toJSONString(p));
	}

	@Test
	public void twoPointAzimuthAndDistance() throws Exception {
		FragmentContainerActivity a = openCalculator(1);
		assertTrue(page(a) instanceof TwoPointCalculateFragment);

		// without both points the calculation asks for them
		a.findViewById(R.id.btn_calc).performClick();
		// With no points chosen, calculating only shows the choice_point toast.
		assertEquals(a.getString(R.string.choice_point), ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.txt_begin_point).performClick();
		Intent req = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals(ChoicePointActivity.class.getName(), req.getComponent().getClassName());
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, picked("A", 1000, 2000, 50));
		// The begin field shows the picked point's name.
		assertEquals("A", ((MyTextView) a.findViewById(R.id.txt_begin_point)).getRawValue());

		a.findViewById(R.id.txt_end_point).performClick();
		req = shadowOf(a).getNextStartedActivityForResult().intent;
		// B lies 30 north and 40 east of A, 10 higher
		shadowOf(a).receiveResult(req, Activity.RESULT_OK, picked("B", 1030, 2040, 60));

		// No calc tap is needed; results appear once the end point is picked. With 30 north and 40
		// east: azimuth atan2(40, 30) ≈ 53.13°, horizontal 50, slope sqrt(50² + 10²) = sqrt(2600),
		// dh 10.
		double azimuth = Double.parseDouble(((MyTextView) a.findViewById(R.id.txt_azimuth)).getRawValue());
		assertEquals(Math.toDegrees(Math.atan2(40, 30)), azimuth, 1e-6);
		assertEquals(50, ((MyTextView) a.findViewById(R.id.txt_horz_distance)).getRawDoubleValue(), 1e-6);
		assertEquals(Math.sqrt(2600), ((MyTextView) a.findViewById(R.id.txt_slope_distance)).getRawDoubleValue(), 1e-6);
		assertEquals(10, ((MyTextView) a.findViewById(R.id.txt_dh)).getRawDoubleValue(), 1e-9);
		assertEquals(30, ((MyTextView) a.findViewById(R.id.txt_partial_north)).getRawDoubleValue(), 1e-9);
		assertEquals(40, ((MyTextView) a.findViewById(R.id.txt_partial_east)).getRawDoubleValue(), 1e-9);
		// The calculator stays open after showing its results.
		assertFalse(a.isFinishing());
	}
}
