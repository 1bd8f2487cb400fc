package cn.altarex.math;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.coord.Point;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.ilip.gisbook.antenna.AntennaSettingImpl;

import host.Phone;

/** Plane geometry and antenna height through CalculateUtils (x = north, y = east). */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CalculateUtilsTest {

	@BeforeClass
	public static void engine() throws Exception {
		Phone.withNativeEngine();
	}

	/** A line heading north from (0,0) to (10,0). */
	private static final Point BEGIN = new Point(0, 0, 0);
	private static final Point END = new Point(10, 0, 0);

	@Test
	public void lengthIsThreeDimensional() {
		assertEquals(13, CalculateUtils.calculateLengthByTwoPoint(new Point(1, 2, 3), new Point(4, 6, 15)), 1e-9);
	}

	/** West of a northward line is its left (+1), east its right (-1), on it 0. */
	@Test
	public void sideOfLine() {
		assertEquals(1, CalculateUtils.calculatePointOnLineSide(new Point(5, -3, 0), BEGIN, END));
		assertEquals(-1, CalculateUtils.calculatePointOnLineSide(new Point(5, 3, 0), BEGIN, END));
		assertEquals(0, CalculateUtils.calculatePointOnLineSide(new Point(20, 0, 0), BEGIN, END));
		// the same east point seen from a line running south is on its left
		assertEquals(1, CalculateUtils.calculatePointOnLineSide(new Point(5, 3, 0), END, BEGIN));
	}

	@Test
	public void distanceToTheLineAndItsFailure() throws Exception {
		assertEquals(3, CalculateUtils.calculatePointToLineDistance(new Point(25, 3, 7), BEGIN, END), 1e-9);
		// a line of two equal points has no direction: the library answers negative and the caller throws
		try {
			CalculateUtils.calculatePointToLineDistance(new Point(5, 3, 0), BEGIN, new Point(0, 0, 5));
			fail();
		} catch (Exception expected) {
		}
	}

	/** A positive distance moves the segment to the right of its direction. */
	@Test
	public void parallelSegmentOnTheRight() {
		LineTO l = CalculateUtils.calculateParallelSegmentEndpointsBySegmentAndDistance(BEGIN, END, 2);
		assertNotNull(l.getLineBeginPoint());
		assertEquals(0, l.getLineBeginPoint().getX(), 1e-9);
		assertEquals(2, l.getLineBeginPoint().getY(), 1e-9);
		assertEquals(10, l.getLineEndPoint().getX(), 1e-9);
		assertEquals(2, l.getLineEndPoint().getY(), 1e-9);
	}

	/** Azimuth 90 deg is east; the grade is in percent of the horizontal length. */
	@Test
	public void segmentEndPoint() throws Exception {
		Point p = CalculateUtils.calculateLineSegmentEndPoint(new Point(100, 200, 10), 90, 10, 50);
		assertEquals(100, p.getX(), 1e-9);
		assertEquals(250, p.getY(), 1e-9);
		assertEquals(15, p.getZ(), 1e-9);
	}

	/**
	 * The engine's total antenna height agrees with the app's own formula in AntennaSettingImpl for
	 * each measuring method, and the surveyed altitude is the receiver altitude less that height.
	 */
	@Test
	public void antennaHeightPerMeasuringMethod() throws Exception {
		AirwireMappingTO antenna = new AirwireMappingTO();
		antenna.setBottom(0.1);
		antenna.setMiddle(0.08);
		antenna.setPhase_center(0.05);
		AntennaSettingImpl setting = new AntennaSettingImpl();
		for (int method = 0; method <= 3; method++) {
			double expected = setting.getAntennaSettingTotalHeight(1.5, method, antenna);
			assertEquals("method " + method, expected,
					100 - CalculateUtils.getSurveyPositionAltitude(100, method, 1.5, antenna), 1e-9);
		}
		assertEquals(100 - 1.65, CalculateUtils.getSurveyPositionAltitude(100, 0, 1.5, antenna), 1e-9);
	}
}
