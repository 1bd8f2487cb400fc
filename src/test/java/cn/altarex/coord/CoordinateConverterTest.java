package cn.altarex.coord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.coord.api.CoordinateType;
import cn.altarex.coord.constant.ParameterIDS;
import cn.altarex.coord.constant.ProjectionIDS;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.Datum;
import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.coord.entity.Parameter;
import cn.altarex.coord.entity.Projection;
import cn.altarex.coord.entity.SevenParameter;
import cn.altarex.coord.impl.CoordinateManagerImpl;

import com.AltaRex.framework.entity.Sdo_CS;
import com.alibaba.fastjson.JSON;

import host.Phone;

/**
 * Conversions through CoordinateConverter, with the coordinate system set as the app sets it: a
 * Coordinate turned into JSON on an Sdo_CS row and handed to CoordinateManagerImpl.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CoordinateConverterTest {

	@BeforeClass
	public static void engine() throws Exception {
		Phone.withNativeEngine();
	}

	private static Parameter param(int id, double value) {
		Parameter p = new Parameter();
		p.setId(id);
		p.setValue(value);
		return p;
	}

	private static Coordinate coordinate(double a, double invf, SevenParameter towgs84, int projId, Parameter... params) {
		Ellipsoid e = new Ellipsoid();
		e.setSemi_major_axis(a);
		e.setInv_flattening(invf);
		Projection p = new Projection();
		p.setId(projId);
		for (Parameter par : params) {
			p.getParameters().add(par);
		}
		return new Coordinate("test", new Datum(e, towgs84), p, false);
	}

	private static void use(Coordinate c) {
		Sdo_CS cs = new Sdo_CS();
		cs.setName(c.getName());
		cs.setJsonCS(JSON.toJSONString(c));
		assertTrue(new CoordinateManagerImpl().setCoordinateSystem(cs));
	}

	/** UTM zone 32 on GRS80 (CGCS2000 constants): 55N 12E, reference values from PROJ (cs2cs). */
	@Test
	public void utmForwardAndBackAgreeWithPublishedValues() throws Exception {
		use(coordinate(6378137.0, 298.257222101, null, ProjectionIDS.UNIVERSAL_TRANSVERSE_MERCATOR,
				param(ParameterIDS.ZONE, 32), param(ParameterIDS.HEMISPHERE, 0)));

		Point p = CoordinateConverter.WGS84BLHToCurrentCoordinate(55, 12, 0);
		assertEquals(6098907.825005, p.getX(), 0.001);
		assertEquals(691875.632140, p.getY(), 0.001);

		Point back = CoordinateConverter.currentCoordinateToWGS84BLH(p.getX(), p.getY(), p.getZ());
		assertEquals(55, back.getB(), 1e-9);
		assertEquals(12, back.getL(), 1e-9);
		assertEquals(0, back.getH(), 0.001);
	}

	/** 3-degree Gauss-Krueger, central meridian 117E, on CGCS2000: 39.9N 116.4E h 50 (PROJ cs2cs tmerc). */
	@Test
	public void gaussKruegerForwardAndBack() throws Exception {
		use(coordinate(6378137.0, 298.257222101, null, ProjectionIDS.GAUSS_KRUGER,
				param(ParameterIDS.LONGITUDE_OF_ORIGIN, 117), param(ParameterIDS.LATITUDE_OF_ORIGIN, 0),
				param(ParameterIDS.SCALE_FACTOR, 1), param(ParameterIDS.FALSE_EASTING, 500000),
				param(ParameterIDS.FALSE_NORTHING, 0), param(ParameterIDS.PROJECTION_HEIGHT, 0)));

		Point p = CoordinateConverter.convert(39.9, 116.4, 50, CoordinateType.CURRENT_PLANE);
		assertEquals(4418598.001259, p.getX(), 0.001);
		assertEquals(448688.855734, p.getY(), 0.001);
		assertEquals(50, p.getZ(), 0.001);

		Point back = CoordinateConverter.convert(p, CoordinateType.WGS84);
		assertEquals(39.9, back.getB(), 1e-9);
		assertEquals(116.4, back.getL(), 1e-9);
		assertEquals(50, back.getH(), 0.001);
	}

	/**
	 * Seven parameters WGS 72 to WGS 84 (EPSG guidance note 7-2: tZ +4.5 m, rZ -0.554", +0.219 ppm,
	 * coordinate-frame rotation). The WGS 84 geocentric point of 55N 4E on WGS 72 lands on that
	 * point's UTM 31 grid position on WGS 72, and comes back to the same geocentric point.
	 */
	@Test
	public void sevenParameterTransformAppliedAndUndone() throws Exception {
		SevenParameter towgs84 = new SevenParameter();
		towgs84.setDz(4.5);
		towgs84.setEz(-0.554);
		towgs84.setK(0.219);
		towgs84.setFlag(1);
		use(coordinate(6378135.0, 298.26, towgs84, ProjectionIDS.UNIVERSAL_TRANSVERSE_MERCATOR,
				param(ParameterIDS.ZONE, 31), param(ParameterIDS.HEMISPHERE, 0)));

		// WGS 84 geocentric point the transformation gives for 55N 4E h 0 on WGS 72 (PROJ cct helmert)
		double X = 3657660.774067, Y = 255778.430008, Z = 5201387.749103;
		Point grid = CoordinateConverter.WGS84XYZToCurrentCoordinate(X, Y, Z);
		// 55N 4E on WGS 72 in UTM zone 31 (PROJ cs2cs)
		assertEquals(6095247.034380, grid.getX(), 0.001);
		assertEquals(563967.402553, grid.getY(), 0.001);
		assertEquals(0, grid.getZ(), 0.001);

		Point wgs = CoordinateConverter.currentCoordinateToWGS84BLH(grid);
		Point xyz = CoordinateConverter.WGS84BLHToWGS84XYZ(wgs.getB(), wgs.getL(), wgs.getH());
		assertEquals(X, xyz.getX(), 0.001);
		assertEquals(Y, xyz.getY(), 0.001);
		assertEquals(Z, xyz.getZ(), 0.001);
	}

	/**
	 * Failures in each reply form the converter reads: "-9999" for a latitude beyond the pole
	 * (BILLGIS), status -2 for a plane point that is not a number (JSON), and false for a system
	 * with an unknown projection, which leaves the system in force unchanged.
	 */
	@Test
	public void failuresReachTheCallerAsItChecksThem() throws Exception {
		use(coordinate(6378137.0, 298.257222101, null, ProjectionIDS.UNIVERSAL_TRANSVERSE_MERCATOR,
				param(ParameterIDS.ZONE, 32), param(ParameterIDS.HEMISPHERE, 0)));
		try {
			CoordinateConverter.WGS84BLHToCurrentCoordinate(95, 12, 0);
			fail();
		} catch (CoordinateException e) {
			assertEquals(-9999, e.getCode());
		}
		try {
			CoordinateConverter.currentCoordinateToWGS84BLH(Double.NaN, 691875.6, 0);
			fail();
		} catch (CoordinateException e) {
			assertEquals(-2, e.getCode());
		}

		Sdo_CS unknown = new Sdo_CS();
		unknown.setJsonCS(JSON.toJSONString(coordinate(6378137.0, 298.257222101, null, 99)));
		assertFalse(new CoordinateManagerImpl().setCoordinateSystem(unknown));
		assertEquals(691875.632140, CoordinateConverter.WGS84BLHToCurrentCoordinate(55, 12, 0).getY(), 0.001);
	}
}
