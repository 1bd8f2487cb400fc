package cn.altarex.road;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.coord.Point;
import cn.altarex.entity.ResultData;
import cn.altarex.road.calc.NativeRoadCalculator;
import cn.altarex.road.calc.RoadCalculateException;
import cn.altarex.road.calc.RoadCalculator;
import cn.altarex.road.calc.RoadCalculator.StakeItem;
import cn.altarex.road.design.HorizontalCurveDesignFactory;
import cn.altarex.road.design.HorizontalCurveDesignMethod;
import cn.altarex.road.design.api.CrossingPointType;
import cn.altarex.road.design.api.LineElementOrientation;
import cn.altarex.road.design.impl.CrossSectionDesignImpl;
import cn.altarex.road.design.impl.HorizontalCurveCrossingDesign;
import cn.altarex.road.design.impl.HorizontalCurveElementDesign;
import cn.altarex.road.design.impl.RoadManageImpl;
import cn.altarex.road.design.impl.VerticalCurveDesignImpl;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.GradeChangePoint;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;
import cn.altarex.road.entitiy.SectionItem;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import host.Phone;

/**
 * Road design through the Java side and the native engine: a line, a spiral-arc-spiral curve turning
 * 60 degrees right (R 300 m, spirals 60 m) and a line, begun at N 1000, E 500, heading north, at
 * mileage 1000; a crest vertical curve; cross sections. Expected values are the textbook formulas.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RoadDesignTest {

	private static final double N0 = 1000, E0 = 500, M0 = 1000;
	private static final double R = 300, LS = 60, ALPHA = Math.toRadians(60), LINE = 100;

	// hand values of the curve
	private static final double BETA0 = LS / (2 * R);
	private static final double LC = R * (ALPHA - 2 * BETA0) + 2 * LS;
	private static final double P = LS * LS / (24 * R) - Math.pow(LS, 4) / (2688 * R * R * R);
	private static final double Q = LS / 2 - Math.pow(LS, 3) / (240 * R * R);
	private static final double T = (R + P) * Math.tan(ALPHA / 2) + Q;
	private static final double EXT = (R + P) / Math.cos(ALPHA / 2) - R;
	/** spiral end in the tangent frame: along and across */
	private static final double SX = LS - Math.pow(LS, 3) / (40 * R * R) + Math.pow(LS, 5) / (3456 * Math.pow(R, 4));
	private static final double SY = LS * LS / (6 * R) - Math.pow(LS, 4) / (336 * R * R * R);

	private static final double TOL = 1e-4;

	@Before
	public void setUp() throws Exception {
		Phone.withNativeEngine();
		new RoadManageImpl().createRoad();
	}

	/** [name, mileage, N, E] of the major points worked out by hand */
	private static List<Object[]> handMajorPoints() {
		double zh = M0 + LINE;
		double jdN = N0 + LINE + T, jdE = E0;
		double c60 = Math.cos(ALPHA), s60 = Math.sin(ALPHA);
		double hzN = jdN + T * c60, hzE = jdE + T * s60;
		double c150 = Math.cos(Math.toRadians(150)), s150 = Math.sin(Math.toRadians(150));
		double c120 = Math.cos(Math.toRadians(120)), s120 = Math.sin(Math.toRadians(120));
		List<Object[]> l = new ArrayList<Object[]>();
		l.add(new Object[] { "QD", M0, N0, E0 });
		l.add(new Object[] { "ZH", zh, N0 + LINE, E0 });
		l.add(new Object[] { "HY", zh + LS, N0 + LINE + SX, E0 + SY });
		l.add(new Object[] { "QZ", zh + LC / 2, jdN + EXT * c120, jdE + EXT * s120 });
		l.add(new Object[] { "YH", zh + LC - LS, hzN - SX * c60 + SY * c150, hzE - SX * s60 + SY * s150 });
		l.add(new Object[] { "HZ", zh + LC, hzN, hzE });
		l.add(new Object[] { "ZD", zh + LC + LINE, hzN + LINE * c60, hzE + LINE * s60 });
		return l;
	}

	private static JSONObject ok(String json) {
		ResultData res = JSON.parseObject(json, ResultData.class);
		assertEquals(json, 1, res.getStatus());
		return res.getResult();
	}

	private static JSONArray data(String json) {
		return ok(json).getJSONArray("data");
	}

	private static int id(String json) {
		return ok(json).getIntValue("id");
	}

	private static JSONObject named(JSONArray rows, String name) {
		for (int i = 0; i < rows.size(); i++) {
			if (name.equals(rows.getJSONObject(i).getString("name"))) {
				return rows.getJSONObject(i);
			}
		}
		fail("no " + name + " in " + rows);
		return null;
	}

	private static void assertMajorPoints(String json) {
		JSONArray rows = data(json);
		List<Object[]> hand = handMajorPoints();
		assertEquals(rows.toString(), hand.size(), rows.size());
		for (int i = 0; i < hand.size(); i++) {
			Object[] h = hand.get(i);
			JSONObject r = rows.getJSONObject(i);
			assertEquals(h[0], r.getString("name"));
			assertEquals(r.toString(), (Double) h[1], r.getDoubleValue("mileage"), TOL);
			assertEquals(r.toString(), (Double) h[2], r.getDoubleValue("x"), TOL);
			assertEquals(r.toString(), (Double) h[3], r.getDoubleValue("y"), TOL);
		}
	}

	/** The road by line elements, applied; returns the element ids in order. */
	private static int[] elementRoad(HorizontalCurveElementDesign d) throws Exception {
		d.clearData();
		ok(d.updateBeginPoint(new RoadBeginPoint(N0, E0, 0, M0)));
		int[] ids = new int[5];
		ids[0] = id(d.saveData(new LineElement(0, LINE)));
		ids[1] = id(d.saveData(new LineElement(0, 0, R, LS, LineElementOrientation.RIGHT)));
		ids[2] = id(d.saveData(new LineElement(0, R, LC - 2 * LS, LineElementOrientation.RIGHT)));
		ids[3] = id(d.saveData(new LineElement(0, R, 0, LS, LineElementOrientation.RIGHT)));
		ids[4] = id(d.saveData(new LineElement(0, LINE)));
		ok(d.applyDesignData());
		return ids;
	}

	@Test
	public void lineElementRoadGivesTextbookMajorPointsAndPointByMileage() throws Exception {
		HorizontalCurveElementDesign d = (HorizontalCurveElementDesign) HorizontalCurveDesignFactory
				.getDesignMethod(HorizontalCurveDesignMethod.METHOD_ELEMENT);
		elementRoad(d);
		assertMajorPoints(d.getMajorPoints());

		RoadCalculator calc = new NativeRoadCalculator();
		// QZ, 5 m right: the right normal at QZ points at azimuth 120 degrees (towards the centre)
		Object[] qz = handMajorPoints().get(3);
		StakeItem item = calc.calculateRoadPointByMileage((Double) qz[1], 5);
		double a = Math.toRadians(120);
		assertEquals((Double) qz[2] + 5 * Math.cos(a), item.point.getX(), TOL);
		assertEquals((Double) qz[3] + 5 * Math.sin(a), item.point.getY(), TOL);
		// 40 m into the last line, 3 m left (normal at azimuth -30 degrees)
		Object[] hz = handMajorPoints().get(5);
		item = calc.calculateRoadPointByMileage((Double) hz[1] + 40, -3);
		assertEquals((Double) hz[2] + 40 * Math.cos(ALPHA) + 3 * Math.cos(Math.toRadians(-30)), item.point.getX(), TOL);
		assertEquals((Double) hz[3] + 40 * Math.sin(ALPHA) + 3 * Math.sin(Math.toRadians(-30)), item.point.getY(), TOL);
	}

	@Test
	public void crossingPointRoadGivesTheSameMajorPoints() throws Exception {
		HorizontalCurveCrossingDesign d = new HorizontalCurveCrossingDesign();
		d.clearData();
		CrossingPoint qd = new CrossingPoint();
		qd.setPtype(CrossingPointType.TYPE_START_POINT);
		qd.setX(N0);
		qd.setY(E0);
		qd.setMileage(M0);
		CrossingPoint jd = new CrossingPoint();
		jd.setPtype(CrossingPointType.TYPE_TRANSITION_CURVE);
		jd.setX(N0 + LINE + T);
		jd.setY(E0);
		jd.setRadius(R);
		jd.setLs1(LS);
		jd.setLs2(LS);
		CrossingPoint zd = new CrossingPoint();
		zd.setPtype(CrossingPointType.TYPE_END_POINT);
		zd.setX(jd.getX() + (T + LINE) * Math.cos(ALPHA));
		zd.setY(jd.getY() + (T + LINE) * Math.sin(ALPHA));
		ok(d.saveData(qd));
		ok(d.saveData(jd));
		ok(d.saveData(zd));
		ok(d.applyDesignData());
		assertMajorPoints(d.getMajorPoints());
	}

	@Test
	public void pointToMileageAndOffsetRoundTrip() throws Exception {
		elementRoad(new HorizontalCurveElementDesign());
		RoadCalculator calc = new NativeRoadCalculator();
		// inside the first spiral, 4 m left, and on the arc, 7 m right
		double[][] cases = { { M0 + LINE + 35, -4 }, { M0 + LINE + LS + 80, 7 } };
		for (double[] c : cases) {
			Point p = calc.calculateRoadPointByMileage(c[0], c[1]).point;
			StakeItem back = calc.calculateMileageAndOffsetByPoint(p);
			assertEquals(c[0], back.mileage, TOL);
			assertEquals(c[1], back.xOffset, TOL);
			assertEquals(c[1], calc.calculateXOffset(c[0], p).xOffset, TOL);
		}
	}

	@Test
	public void switchingDesignMethodsConvertsTheCurveBothWays() throws Exception {
		elementRoad(new HorizontalCurveElementDesign());
		HorizontalCurveCrossingDesign cross = new HorizontalCurveCrossingDesign();
		ok(cross.switchDesignMethod());
		JSONArray cps = data(cross.getAll());
		assertEquals(3, cps.size());
		JSONObject jd = cps.getJSONObject(1);
		assertEquals(N0 + LINE + T, jd.getDoubleValue("x"), TOL);
		assertEquals(E0, jd.getDoubleValue("y"), TOL);
		assertEquals(R, jd.getDoubleValue("radius"), TOL);
		assertEquals(LS, jd.getDoubleValue("ls1"), TOL);
		assertEquals(LS, jd.getDoubleValue("ls2"), TOL);
		ok(cross.applyDesignData());
		assertMajorPoints(cross.getMajorPoints());

		HorizontalCurveElementDesign elem = new HorizontalCurveElementDesign();
		ok(elem.switchDesignMethod());
		JSONObject begin = ok(elem.getRoadBeginPoint());
		assertEquals(N0, begin.getDoubleValue("x"), TOL);
		assertEquals(M0, begin.getDoubleValue("mileage"), TOL);
		JSONArray els = data(elem.getAll());
		double[] lengths = { LINE, LS, LC - 2 * LS, LS, LINE };
		assertEquals(els.toString(), lengths.length, els.size());
		for (int i = 0; i < lengths.length; i++) {
			assertEquals(lengths[i], els.getJSONObject(i).getDoubleValue("length"), TOL);
		}
		ok(elem.applyDesignData());
		assertMajorPoints(elem.getMajorPoints());
	}

	@Test
	public void pointBeforeTheRoadIsReturnedAndMileageAfterItThrows() throws Exception {
		elementRoad(new HorizontalCurveElementDesign());
		RoadCalculator calc = new NativeRoadCalculator();
		// 20 m behind the begin point on its tangent, 2 m right: status -2 still gives the result
		StakeItem item = calc.calculateMileageAndOffsetByPoint(new Point(N0 - 20, E0 + 2, 0));
		assertEquals(M0 - 20, item.mileage, TOL);
		assertEquals(2, item.xOffset, TOL);
		try {
			calc.calculateRoadPointByMileage(M0 + 2 * LINE + LC + 10, 0);
			fail("a mileage past the end is refused");
		} catch (RoadCalculateException e) {
			assertEquals(-2, e.getCode());
		}
	}

	@Test
	public void lineElementInsertedBeforeAndDeleted() throws Exception {
		HorizontalCurveElementDesign d = new HorizontalCurveElementDesign();
		int[] ids = elementRoad(d);
		int added = id(d.insertDataBeforeAt(ids[4], new LineElement(0, 30)));
		JSONArray els = data(d.getAll());
		assertEquals(6, els.size());
		assertEquals(added, els.getJSONObject(4).getIntValue("id"));
		assertEquals(ids[4], els.getJSONObject(5).getIntValue("id"));
		ok(d.applyDesignData());
		assertEquals((Double) handMajorPoints().get(6)[1] + 30,
				named(data(d.getMajorPoints()), "ZD").getDoubleValue("mileage"), TOL);

		ok(d.deleteData(added));
		els = data(d.getAll());
		assertEquals(5, els.size());
		for (int i = 0; i < 5; i++) {
			assertEquals(ids[i], els.getJSONObject(i).getIntValue("id"));
		}
		ok(d.applyDesignData());
		assertMajorPoints(d.getMajorPoints());
	}

	@Test
	public void emptyDesignIsRefusedOnApply() throws Exception {
		HorizontalCurveElementDesign d = new HorizontalCurveElementDesign();
		d.clearData();
		ok(d.updateBeginPoint(new RoadBeginPoint(N0, E0, 0, M0)));
		assertEquals(0, data(d.getMajorPoints()).size());
		assertEquals(-1, JSON.parseObject(d.applyDesignData(), ResultData.class).getStatus());
		// elements without a begin point
		d.clearData();
		ok(d.saveData(new LineElement(0, LINE)));
		assertEquals(-1, JSON.parseObject(d.applyDesignData(), ResultData.class).getStatus());
	}

	private static CrossingPoint crossingPoint(int ptype, double x, double y, double ls) {
		CrossingPoint c = new CrossingPoint();
		c.setPtype(ptype);
		c.setX(x);
		c.setY(y);
		c.setRadius(ptype == CrossingPointType.TYPE_TRANSITION_CURVE ? R : 0);
		c.setLs1(ls);
		c.setLs2(ls);
		return c;
	}

	private static int applyStatus(String json) {
		return JSON.parseObject(json, ResultData.class).getStatus();
	}

	@Test
	public void faultyDesignsAreRefusedOnApplyWithTheirCodes() throws Exception {
		// an arc of infinite radius is no element
		HorizontalCurveElementDesign elem = new HorizontalCurveElementDesign();
		elem.clearData();
		ok(elem.updateBeginPoint(new RoadBeginPoint(N0, E0, 0, M0)));
		ok(elem.saveData(new LineElement(0, 0, 50, LineElementOrientation.LEFT)));
		assertEquals(-2, applyStatus(elem.applyDesignData()));

		// two 60 degree curves (T about 203.5 m each) whose crossing points are 100 m apart
		HorizontalCurveCrossingDesign cross = new HorizontalCurveCrossingDesign();
		cross.clearData();
		double n1 = N0 + 300, e1 = E0;
		double n2 = n1 + 100 * Math.cos(ALPHA), e2 = e1 + 100 * Math.sin(ALPHA);
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_START_POINT, N0, E0, 0)));
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_TRANSITION_CURVE, n1, e1, LS)));
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_TRANSITION_CURVE, n2, e2, LS)));
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_END_POINT, n2 + 500, e2, 0)));
		assertEquals(-3, applyStatus(cross.applyDesignData()));

		// a 10 degree turn cannot hold two 60 m spirals on R 300 (they turn 2 x 0.1 rad)
		cross.clearData();
		double d = Math.toRadians(10);
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_START_POINT, N0, E0, 0)));
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_TRANSITION_CURVE, N0 + 500, E0, LS)));
		ok(cross.saveData(crossingPoint(CrossingPointType.TYPE_END_POINT, N0 + 500 + 500 * Math.cos(d),
				E0 + 500 * Math.sin(d), 0)));
		assertEquals(-4, applyStatus(cross.applyDesignData()));

		// vertical curves longer than the grades between their points
		VerticalCurveDesignImpl v = new VerticalCurveDesignImpl();
		v.clearData();
		ok(v.saveData(new GradeChangePoint(0, 1000, 100, 2, 2, 0)));
		ok(v.saveData(new GradeChangePoint(0, 1300, 106, 2, -1, 50000)));
		ok(v.saveData(new GradeChangePoint(0, 1600, 103, -1, -1, 0)));
		assertEquals(-2, applyStatus(v.applyDesignData()));
	}

	/** +2 % to -1 % through a crest curve of R 5000 at mileage 1300, elevation 106. */
	private static void crestCurve(VerticalCurveDesignImpl v) throws Exception {
		v.clearData();
		ok(v.saveData(new GradeChangePoint(0, 1000, 100, 2, 2, 0)));
		ok(v.saveData(new GradeChangePoint(0, 1300, 106, 2, -1, 5000)));
		ok(v.saveData(new GradeChangePoint(0, 1600, 103, -1, -1, 0)));
		ok(v.applyDesignData());
	}

	@Test
	public void verticalCurveElevations() throws Exception {
		VerticalCurveDesignImpl v = new VerticalCurveDesignImpl();
		crestCurve(v);
		// omega 0.03, L = 150, T = 75, E = T^2 / 2R
		JSONObject row = named(data(v.getVerticalCurveTable()), "BPD2");
		assertEquals(75, row.getDoubleValue("t"), 1e-6);
		assertEquals(0.5625, row.getDoubleValue("e"), 1e-6);
		JSONArray major = data(v.getMajorPoints());
		assertEquals(1225, named(major, "SQ2").getDoubleValue("mileage"), 1e-6);
		assertEquals(104.5, named(major, "SQ2").getDoubleValue("z"), 1e-6);
		assertEquals(105.4375, named(major, "BPD2").getDoubleValue("z"), 1e-6);
		assertEquals(1375, named(major, "SZ2").getDoubleValue("mileage"), 1e-6);
		assertEquals(105.25, named(major, "SZ2").getDoubleValue("z"), 1e-6);
		// z = tangent elevation - x^2 / 2R, x from SQ
		JSONArray stakes = data(v.getStakePoints(25));
		double[][] expect = { { 1100, 102 }, { 1250, 105 - 25 * 25 / 10000.0 }, { 1275, 105.5 - 50 * 50 / 10000.0 },
				{ 1450, 104.5 } };
		for (double[] e : expect) {
			JSONObject found = null;
			for (int i = 0; i < stakes.size(); i++) {
				if (Math.abs(stakes.getJSONObject(i).getDoubleValue("mileage") - e[0]) < 1e-6) {
					found = stakes.getJSONObject(i);
				}
			}
			assertNotNull("stake at " + e[0] + " in " + stakes, found);
			assertEquals(e[1], found.getDoubleValue("z"), 1e-6);
		}
	}

	@Test
	public void crossSectionSlopeGivesTheHeightBesideTheCentreLine() throws Exception {
		elementRoad(new HorizontalCurveElementDesign());
		crestCurve(new VerticalCurveDesignImpl());
		CrossSectionDesignImpl s = new CrossSectionDesignImpl();
		s.clearData();
		for (double m : new double[] { 1000, 1600 }) {
			SectionItem it = new SectionItem();
			it.setMileage(m);
			it.setLeftDistance(8);
			it.setLeftSlope(3);
			it.setRightDistance(10);
			it.setRightSlope(-2);
			ok(s.saveData(it));
		}
		ok(s.applyDesignData());
		RoadCalculator calc = new NativeRoadCalculator();
		assertEquals(105.4375, calc.calculateRoadPointByMileage(1300, 0).point.getZ(), 1e-6);
		assertEquals(105.4375 - 0.02 * 5, calc.calculateRoadPointByMileage(1300, 5).point.getZ(), 1e-6);
		assertEquals(105.4375 + 0.03 * 4, calc.calculateRoadPointByMileage(1300, -4).point.getZ(), 1e-6);
	}
}
