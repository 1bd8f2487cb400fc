/*
 * Feeds BESTPOS frames into a Receiver and checks the JSON that the survey and stake providers
 * build from them. epochAt turns a plane point into WGS84 latitude, longitude and height with the
 * library under the GK114 system set in setUp, so each frame puts the antenna at a known plane
 * position, one second after the last. Each provider is configured with setStartParamsObj,
 * started, polled with loadData and stopped; getStopCondition reads the same reply text. tearDown
 * resets antenna parameters, base station offset and sensor support, which the library and
 * SensorController hold beyond a single test.
 */
package cn.altarex.gisbook.survey;

import static cn.altarex.receiver.LogFrames.BESTPOS;
import static cn.altarex.receiver.LogFrames.bestpos;
import static cn.altarex.receiver.LogFrames.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.gisbook.survey.controller.SensorController;
import cn.altarex.gisbook.survey.controller.StraightLineStakeController;
import cn.altarex.gisbook.survey.provider.AutoSurveyDataProvider;
import cn.altarex.gisbook.survey.provider.CommonSurveyDataProvider;
import cn.altarex.gisbook.survey.provider.PointStakeDataProvider;
import cn.altarex.gisbook.survey.provider.StraightLineStakeDataProvider;
import cn.altarex.receiver.Receiver;
import cn.altarex.receiver.ReceiverDataTest;

import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import host.DataFiles;

/** Survey point, point stake and straight-line stake through the providers, fed with BESTPOS epochs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SurveyStakeTest {

	/**
	 * Target point of every test: x north, y east, z height in metres.
	 */
	private static final double X0 = 3380000.0, Y0 = 529000.0, Z0 = 30.0;
	/**
	 * posType values for bestpos; with isFix 1 an RTK_FLOAT epoch is refused (point_status -1) and
	 * RTK_FIXED ones are taken.
	 */
	private static final int RTK_FIXED = 50, RTK_FLOAT = 32;

	private Receiver receiver;
	/**
	 * Receiver time in ms; epochAt adds 1000, so epochs are one second apart and the timed
	 * survey's deltatime of 2 spans two epochs.
	 */
	private long ms = 300000000L;

	@Before
	public void setUp() throws Exception {
		DataFiles.install();
		receiver = new Receiver();
		// The same system serves epochAt's conversion and the providers' plane output, so a point
		// put in comes out unchanged.
		assertTrue(AltaRexGisBookDll.SetNewCoordinateSystem(ReceiverDataTest.GK114));
	}

	@After
	public void tearDown() {
		AltaRexGisBookDll.SetAntennaParams("{}");
		AltaRexGisBookDll.setCurrentBaseStationOffset(0, 0, 0);
		SensorController.setSupportSensor(1, false);
	}

	/** One BESTPOS epoch with the antenna at plane x (north), y (east), z. */
	private void epochAt(int posType, double x, double y, double z, float sigma) throws Exception {
		// The reply's result holds b, l and h, which go into the frame as latitude, longitude and
		// height.
		JSONObject blh = JSON.parseObject(AltaRexGisBookDll.CurrentCoordinateToWGS84BLH(x, y, z)).getJSONObject("result");
		ms += 1000;
		// sigma fills two accuracy fields and twice sigma the third; 0.2 fails xyprecise 0.05
		// below while 0.01 passes.
		byte[] f = frame(BESTPOS, 2345, ms, bestpos(posType, blh.getDoubleValue("b"), blh.getDoubleValue("l"),
				blh.getDoubleValue("h"), 0f, sigma, sigma, 2 * sigma, "0005", 1f, 16, 14));
		receiver.ReceiveData(f, f.length);
	}

	@Test
	public void surveyPointAveragesTheAcceptedEpochs() throws Exception {
		AltaRexGisBookDll.SetAntennaParams("{\"measureMethod\":2,\"antHeight\":1.8,\"antenna\":{\"phaseCenter\":0}}");
		// The survey result is expected moved by this offset: x 0.5 less, y 0.25 more, z 0.1 less
		// than the averaged antenna position.
		AltaRexGisBookDll.setCurrentBaseStationOffset(0.5, -0.25, 0.1);
		CommonSurveyDataProvider p = new CommonSurveyDataProvider();
		// counttime 3 asks for three accepted epochs; xyprecise and zprecise are the accuracy
		// limits in metres.
		p.setStartParamsObj(JSON.parseObject("{\"surveySetting\":{\"collectType\":0,\"isFix\":1,\"xyprecise\":0.05,"
				+ "\"zprecise\":0.1,\"counttime\":3,\"offset_radius\":1}}"));
		p.start();

		epochAt(RTK_FLOAT, X0, Y0, Z0 + 1.8, 0.01f);
		JSONObject r = JSON.parseObject(p.loadData());
		assertEquals(-1, r.getIntValue("status"));
		assertEquals(-1, r.getJSONObject("result").getIntValue("point_status"));
		// Fixed but with sigma 0.2, above xyprecise 0.05, so point_status is -2 and the epoch is
		// not counted.
		epochAt(RTK_FIXED, X0, Y0, Z0 + 1.8, 0.2f);
		r = JSON.parseObject(p.loadData());
		assertEquals(-2, r.getJSONObject("result").getIntValue("point_status"));

		epochAt(RTK_FIXED, X0 + 0.01, Y0, Z0 + 1.81, 0.01f);
		epochAt(RTK_FIXED, X0, Y0 + 0.02, Z0 + 1.8, 0.01f);
		String data = p.loadData();
		r = JSON.parseObject(data);
		assertEquals(-1, r.getIntValue("status"));
		// Two epochs taken so far: delayed_time 2, remainder_time 3 - 2 = 1.
		assertEquals(2, r.getJSONObject("result").getJSONObject("survey_times").getIntValue("delayed_time"));
		assertEquals(1, r.getJSONObject("result").getJSONObject("survey_times").getIntValue("remainder_time"));
		assertFalse(p.getStopCondition(data));

		// The three accepted epochs average to X0, Y0, Z0 + 1.8 (e.g. x: +0.01, 0, -0.01), so the
		// reported position is that average with the base station offset applied.
		epochAt(RTK_FIXED, X0 - 0.01, Y0 - 0.02, Z0 + 1.79, 0.01f);
		data = p.loadData();
		assertTrue(p.getStopCondition(data));
		r = JSON.parseObject(data).getJSONObject("result");
		JSONObject pos = r.getJSONObject("position");
		assertEquals(4, pos.getIntValue("diffType"));
		assertEquals(X0 - 0.5, pos.getDoubleValue("x"), 1e-4);
		assertEquals(Y0 + 0.25, pos.getDoubleValue("y"), 1e-4);
		// the antenna's height (Java takes the antenna height off when it reads the point back)
		assertEquals(Z0 + 1.8 - 0.1, pos.getDoubleValue("z"), 1e-4);
		assertEquals(3, r.getJSONObject("survey_times").getIntValue("delayed_time"));
		// reported once: the next read no longer gives the point
		assertEquals(-3, JSON.parseObject(p.loadData()).getIntValue("status"));
		p.stop();
	}

	@Test
	public void timedSurveyReportsEachPointOnceAtTheInterval() throws Exception {
		AutoSurveyDataProvider p = new AutoSurveyDataProvider();
		p.setStartParamsObj(JSON.parseObject("{\"surveySetting\":{\"collectType\":1,\"isFix\":1,\"xyprecise\":0.05,"
				+ "\"zprecise\":0.1,\"deltatime\":2}}"));
		p.start();
		epochAt(RTK_FIXED, X0, Y0, Z0, 0.01f);
		String data = p.loadData();
		// With collectType 1 each epoch that falls on the interval is reported alone, status 1,
		// with no averaging.
		assertEquals(1, JSON.parseObject(data).getIntValue("status"));
		assertFalse(p.getStopCondition(data));
		// A second read without a new epoch gives -1: the point is not reported again.
		assertEquals(-1, JSON.parseObject(p.loadData()).getIntValue("status"));
		epochAt(RTK_FIXED, X0 + 1, Y0, Z0, 0.01f);
		// One second after the first point is short of deltatime 2, so nothing is reported.
		assertEquals(-1, JSON.parseObject(p.loadData()).getIntValue("status"));
		epochAt(RTK_FIXED, X0 + 2, Y0, Z0, 0.01f);
		JSONObject r = JSON.parseObject(p.loadData());
		assertEquals(1, r.getIntValue("status"));
		// The reported x is that of this epoch alone, X0 + 2.
		assertEquals(X0 + 2, r.getJSONObject("result").getJSONObject("position").getDoubleValue("x"), 1e-4);
		p.stop();
	}

	@Test
	public void surveyPointMovedBeyondTheOffsetRadiusIsReported() throws Exception {
		CommonSurveyDataProvider p = new CommonSurveyDataProvider();
		// isFix 0 lets the float epoch count; offset_radius 1 is the allowed spread of the point
		// in metres.
		p.setStartParamsObj(JSON.parseObject("{\"surveySetting\":{\"collectType\":0,\"isFix\":0,\"xyprecise\":0.05,"
				+ "\"zprecise\":0.1,\"counttime\":5,\"offset_radius\":1}}"));
		p.start();
		epochAt(RTK_FLOAT, X0, Y0, Z0, 0.01f);
		// This epoch lies hypot(1.2, 0.9) = 1.5 m from the first, beyond offset_radius 1, so
		// status is -2 and the survey stops.
		epochAt(RTK_FIXED, X0 + 1.2, Y0 + 0.9, Z0, 0.01f);
		String data = p.loadData();
		assertEquals(-2, JSON.parseObject(data).getIntValue("status"));
		assertTrue(p.getStopCondition(data));
		p.stop();
	}

	@Test
	public void pointStakeGuidesToTheTargetAndReportsArrival() throws Exception {
		PointStakeDataProvider p = new PointStakeDataProvider();
		// coord_type 2 marks the stake point as plane coordinates; alarm_radius 0.05 and
		// target_radius 0.3 decide currentScope.
		p.setStartParamsObj(JSON.parseObject("{\"stakeSetting\":{\"alarm_radius\":0.05,\"target_radius\":0.3,\"direction_guide\":0},"
				+ "\"stakePoint\":{\"name\":\"P1\",\"x\":" + X0 + ",\"y\":" + Y0 + ",\"z\":" + Z0 + ",\"coord_type\":2}}"));
		p.start();
		// the phone faces east: the target 3 m north, 4 m east is 4 m ahead and 3 m to the left
		SensorController.setSupportSensor(1, true);
		SensorController.setSensorValues(1, "{\"azimuth\":90}");

		// The target is 3 m north and 4 m east: distance hypot(3, 4) = 5, azimuth atan2(4, 3)
		// about 53.13 degrees, and the antenna 0.5 m above it.
		epochAt(RTK_FIXED, X0 - 3, Y0 - 4, Z0 + 0.5, 0.01f);
		JSONObject g = JSON.parseObject(p.loadData()).getJSONObject("result").getJSONObject("guideInfo");
		assertEquals(5.0, g.getDoubleValue("distance"), 1e-3);
		assertEquals(3.0, g.getJSONObject("direction").getDoubleValue("north"), 1e-3);
		assertEquals(4.0, g.getJSONObject("direction").getDoubleValue("east"), 1e-3);
		assertEquals(Math.toDegrees(Math.atan2(4, 3)), g.getJSONObject("direction").getDoubleValue("azimuthAngle"), 1e-3);
		assertEquals(4.0, g.getJSONObject("direction").getDoubleValue("front"), 1e-3);
		assertEquals(-3.0, g.getJSONObject("direction").getDoubleValue("right"), 1e-3);
		assertEquals(0.5, g.getDoubleValue("altitudeIntercept"), 1e-3);
		// 5 m lies beyond target_radius, so the scope is 0.
		assertEquals(0, g.getIntValue("currentScope"));

		epochAt(RTK_FIXED, X0 - 0.1, Y0 + 0.1, Z0, 0.01f);
		g = JSON.parseObject(p.loadData()).getJSONObject("result").getJSONObject("guideInfo");
		assertEquals(Math.hypot(0.1, 0.1), g.getDoubleValue("distance"), 1e-3);
		// hypot(0.1, 0.1) is about 0.141 m, inside target_radius 0.3 but outside alarm_radius
		// 0.05: scope 1.
		assertEquals(1, g.getIntValue("currentScope"));

		epochAt(RTK_FIXED, X0 + 0.02, Y0, Z0, 0.01f);
		g = JSON.parseObject(p.loadData()).getJSONObject("result").getJSONObject("guideInfo");
		// 0.02 m is inside alarm_radius 0.05: scope 2.
		assertEquals(2, g.getIntValue("currentScope"));
		p.stop();
	}

	@Test
	public void straightLineStakeGivesMileageAndOffset() throws Exception {
		// line heading 0.6 north, 0.8 east, 100 m long, from mileage 1000
		new StraightLineStakeController().initStraightLineStake("{\"beginMileage\":1000,\"stakeMethod\":0,"
				+ "\"beginPoint\":{\"x\":" + X0 + ",\"y\":" + Y0 + ",\"z\":" + Z0 + "},"
				+ "\"endPoint\":{\"x\":" + (X0 + 60) + ",\"y\":" + (Y0 + 80) + ",\"z\":" + (Z0 + 10) + "}}");
		// The provider gets empty params and still works out mileage, so the line set through the
		// controller above is state that both share.
		StraightLineStakeDataProvider p = new StraightLineStakeDataProvider();
		p.setStartParamsObj(new JSONObject());
		p.start();

		// 50 m along, 4 m right (right of the travel direction is (-0.8, 0.6))
		epochAt(RTK_FIXED, X0 + 30 - 3.2, Y0 + 40 + 2.4, Z0 + 5, 0.01f);
		JSONObject r = JSON.parseObject(p.loadData()).getJSONObject("result");
		assertEquals(1050.0, r.getDoubleValue("currentMileage"), 1e-3);
		// -1 on the right of the line, 1 on the left, as the second epoch shows.
		assertEquals(-1, r.getIntValue("currentStakePosition"));
		assertEquals(4.0, r.getJSONObject("guideInfo").getDoubleValue("xOffset"), 1e-3);
		assertEquals(4.0, r.getJSONObject("guideInfo").getDoubleValue("distance"), 1e-3);
		// perPoint is the foot of the perpendicular, 50 m along: X0 + 30, Y0 + 40.
		assertEquals(X0 + 30, r.getJSONObject("perPoint").getDoubleValue("x"), 1e-3);
		assertEquals(Y0 + 40, r.getJSONObject("perPoint").getDoubleValue("y"), 1e-3);

		// 20 m along, 2.5 m left
		epochAt(RTK_FIXED, X0 + 12 + 2.0, Y0 + 16 - 1.5, Z0 + 2, 0.01f);
		r = JSON.parseObject(p.loadData()).getJSONObject("result");
		assertEquals(1020.0, r.getDoubleValue("currentMileage"), 1e-3);
		assertEquals(1, r.getIntValue("currentStakePosition"));
		assertEquals(-2.5, r.getJSONObject("guideInfo").getDoubleValue("xOffset"), 1e-3);
		p.stop();
	}

	@Test
	public void lineStakeByDistanceStepsToTheNextMileage() throws Exception {
		StraightLineStakeController c = new StraightLineStakeController();
		// stakeMethod 1 stakes by distance; this line is level, so only x and y matter.
		c.initStraightLineStake("{\"beginMileage\":1000,\"stakeMethod\":1,"
				+ "\"beginPoint\":{\"x\":" + X0 + ",\"y\":" + Y0 + ",\"z\":" + Z0 + "},"
				+ "\"endPoint\":{\"x\":" + (X0 + 60) + ",\"y\":" + (Y0 + 80) + ",\"z\":" + Z0 + "}}");
		StraightLineStakeDataProvider p = new StraightLineStakeDataProvider();
		p.setStartParamsObj(JSON.parseObject("{\"stakeDistance\":20,\"targetMileage\":1020}"));
		p.start();

		// Offset (15, 20) lies 9 + 16 = 25 m along, mileage 1025; the target mileage 1020 is 20 m
		// along at (X0 + 12, Y0 + 16), hypot(3, 4) = 5 m away.
		epochAt(RTK_FIXED, X0 + 15, Y0 + 20, Z0, 0.01f);
		JSONObject r = JSON.parseObject(p.loadData()).getJSONObject("result");
		assertEquals(1025.0, r.getDoubleValue("currentMileage"), 1e-3);
		assertEquals(X0 + 12, r.getJSONObject("stakePoint").getDoubleValue("x"), 1e-3);
		assertEquals(Y0 + 16, r.getJSONObject("stakePoint").getDoubleValue("y"), 1e-3);
		assertEquals(5.0, r.getJSONObject("guideInfo").getDoubleValue("distance"), 1e-3);

		// offset 1 steps one stakeDistance on: 1020 + 20 = 1040, 40 m along, so x is X0 + 0.6 * 40
		// = X0 + 24.
		r = JSON.parseObject(c.changeStake("{\"offset\":1,\"currentMileage\":1020,\"stakeDistance\":20}")).getJSONObject("result");
		assertEquals(1040.0, r.getDoubleValue("targetMileage"), 1e-6);
		assertFalse(r.getBooleanValue("isMajor"));
		assertEquals(X0 + 24, r.getJSONObject("stakePoint").getDoubleValue("x"), 1e-3);
		// Stepping from 1080 gives 1100, which comes back with isMajor true where 1040 gave false.
		r = JSON.parseObject(c.changeStake("{\"offset\":1,\"currentMileage\":1080,\"stakeDistance\":20}")).getJSONObject("result");
		assertEquals(1100.0, r.getDoubleValue("targetMileage"), 1e-6);
		assertTrue(r.getBooleanValue("isMajor"));
		p.stop();
	}
}
