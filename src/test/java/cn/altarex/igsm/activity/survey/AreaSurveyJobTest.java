/*
 * Surveys the four corners of a 20 m by 10 m rectangle with the area survey screen. It then checks
 * that the stored points of the task enclose about 200 m². It also checks that the area
 * calculation dialog shows that area, the area times 0.0015, and the perimeter. Setup reuses
 * SurveyJobsTest's, so the services and the Bluetooth receiver link are shared with the other
 * tests in the JVM.
 */
package cn.altarex.igsm.activity.survey;

import static cn.altarex.igsm.activity.survey.SurveyJobsTest.await;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.open;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.openTask;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.plane;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.points;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.rx;
import static cn.altarex.igsm.activity.survey.SurveyJobsTest.view;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.view.View;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import cn.altarex.igsm.R;
import cn.altarex.igsm.activity.EleSurveySatActivity;
import cn.altarex.igsm.mgr.calc.AreaCalculatorDataContainer;
import cn.altarex.igsm.widget.MyEditText;
import cn.altarex.igsm.widget.SlideTimerView;
import hosts.GnssReceiver;

/** Area survey, in a JVM of its own: its survey screen stays open, and a later survey in the same JVM misses its point. */
@RunWith(RobolectricTestRunner.class)
public class AreaSurveyJobTest {

	@Before
	public void setUp() throws Exception {
		new SurveyJobsTest().setUp();
	}

	@Test
	public void areaSurveyGivesTheAreaAndPerimeterOfThePointsSurveyed() throws Exception {
		rx.position(30.56, 114.36, 42.0).fixType(GnssReceiver.FIXED);
		openTask(true);
		// Emptied first so that points gathered earlier in the JVM do not enter the calculation.
		AreaCalculatorDataContainer.getInstance().clear();
		EleSurveySatActivity a = open("AreaSurveyFragment");
		MyEditText name = view(a, R.id.point_name_txt);
		name.setRawValue("AR1");
		((SlideTimerView) view(a, R.id.survey_time_txt)).setRawValue(1);
		// the corners of a 20 m (north) by 10 m (east) rectangle, one survey at each
		double[] o = plane();
		double[][] corners = { { 0, 0 }, { 20, 0 }, { 20, 10 }, { 0, 10 } };
		for (int i = 0; i < corners.length; i++) {
			// Plane offsets (north, east) from the start position are turned back into latitude
			// and longitude for the receiver; the second corner, for example, is 20 m north of
			// where the receiver started.
			JSONObject blh = JSON.parseObject(AltaRexGisBookDll.CurrentCoordinateToWGS84BLH(o[0] + corners[i][0],
					o[1] + corners[i][1], o[2])).getJSONObject("result");
			rx.position(blh.getDoubleValue("b"), blh.getDoubleValue("l"), 42.0);
			// Real time passes after the move so that the survey started next reads the new
			// position.
			Thread.sleep(1500);
			// Each stored point moves the name field on by one, so after AR1 it reads AR2. Waiting
			// for that name is waiting for the point to be stored.
			String next = "AR" + (i + 2);
			((View) view(a, R.id.survey_zbtn)).performClick();
			await(() -> next.equals(name.getRawValue()));
		}
		// Cleared so that the latest dialog read below is the one the calculate button opens.
		ShadowAlertDialog.reset();
		((View) view(a, R.id.iv_calc)).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		JSONArray stored = points("AR");
		assertEquals(4, stored.size());
		double area = 0, perimeter = 0;
		for (int i = 0; i < 4; i++) {
			JSONObject p = stored.getJSONObject(i), q = stored.getJSONObject((i + 1) % 4);
			// Shoelace sum over the stored order, with the last point closing on the first. For
			// corners (0,0),(20,0),(20,10),(0,10) the terms are 0, 200, 200 and 0, which sum to
			// 400 and give an area of 200. The offset o cancels out in a closed ring, and the
			// perimeter comes to 60.
			area += p.getDoubleValue("x") * q.getDoubleValue("y") - q.getDoubleValue("x") * p.getDoubleValue("y");
			perimeter += Math.hypot(q.getDoubleValue("x") - p.getDoubleValue("x"), q.getDoubleValue("y") - p.getDoubleValue("y"));
		}
		area = Math.abs(area) / 2;
		assertEquals(200, area, 0.5);
		// Each run of characters that is not a digit or a dot becomes a space. That leaves the
		// dialog's numbers in order: area, area times 0.0015 (0.3 for 200), then perimeter.
		String[] shown = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())
				.replaceAll("[^0-9.]+", " ").trim().split(" ");
		assertEquals(area, Double.parseDouble(shown[0]), 2e-3);
		assertEquals(area * 0.0015, Double.parseDouble(shown[1]), 2e-3);
		assertEquals(perimeter, Double.parseDouble(shown[2]), 2e-3);
			}

}
