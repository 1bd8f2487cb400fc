package cn.altarex.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.altarex.adjust.api.PointAdjustManager.AdjustResult;
import cn.altarex.adjust.impl.PointAdjustManagerImpl;
import cn.altarex.coord.CoordinateConverter;
import cn.altarex.coord.Point;
import cn.altarex.coord.constant.ParameterIDS;
import cn.altarex.coord.constant.ProjectionIDS;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.Datum;
import cn.altarex.coord.entity.Ellipsoid;
import cn.altarex.coord.entity.Parameter;
import cn.altarex.coord.entity.Projection;
import cn.altarex.coord.impl.CoordinateManagerImpl;

import com.AltaRex.framework.entity.Point_adjustTO;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;

import host.Phone;

/**
 * Point adjust through PointAdjustManagerImpl: GNSS points on a UTM grid and known grid points made
 * from them by a known four-parameter transform and height plane.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointAdjustManagerImplTest {

	// source square about its centre, 100 m from it along each axis
	private static final double CN = 6098900, CE = 691900, D = 100;
	private static final double[][] CORNERS = { { D, D }, { D, -D }, { -D, -D }, { -D, D } };
	// known parameters
	private static final double DN = 12.3, DE = -45.6, ROT = 0.5, SCALE = 1.0001;
	private static final double C = 0.25, SN = 1e-4, SE = -2e-4;

	@BeforeClass
	public static void engine() throws Exception {
		Phone.withNativeEngine();
		Coordinate c = new Coordinate();
		c.setName("UTM 32");
		Ellipsoid e = new Ellipsoid();
		e.setSemi_major_axis(6378137.0);
		e.setInv_flattening(298.257223563);
		c.setDatum(new Datum(e, null));
		Projection p = new Projection();
		p.setId(ProjectionIDS.UNIVERSAL_TRANSVERSE_MERCATOR);
		Parameter zone = new Parameter();
		zone.setId(ParameterIDS.ZONE);
		zone.setValue(32);
		p.getParameters().add(zone);
		c.setProjection(p);
		Sdo_CS cs = new Sdo_CS();
		cs.setJsonCS(JSON.toJSONString(c));
		new CoordinateManagerImpl().setCoordinateSystem(cs);
	}

	/** GNSS point (WGS84 B, L, H) whose plane position is the corner i of the square, height 40 + i. */
	private static View_feature_pointTO gnss(int i) throws Exception {
		Point w = CoordinateConverter.currentCoordinateToWGS84BLH(CN + CORNERS[i][0], CE + CORNERS[i][1], 40 + i);
		View_feature_pointTO p = new View_feature_pointTO();
		p.setB(w.getB());
		p.setL(w.getL());
		p.setH(w.getH());
		return p;
	}

	/** Known grid point of corner i, displaced by (wN, wE, wZ) off the transform. */
	private static View_feature_pointTO grid(int i, double wN, double wE, double wZ) {
		double u = CORNERS[i][0], v = CORNERS[i][1], t = Math.toRadians(ROT);
		View_feature_pointTO p = new View_feature_pointTO();
		p.setX(CN + DN + SCALE * (u * Math.cos(t) - v * Math.sin(t)) + wN);
		p.setY(CE + DE + SCALE * (v * Math.cos(t) + u * Math.sin(t)) + wE);
		p.setZ(40 + i + C + SN * u + SE * v + wZ);
		return p;
	}

	private static Point_adjustTO pair(int id, View_feature_pointTO gps, View_feature_pointTO grid) {
		Point_adjustTO p = new Point_adjustTO();
		p.setId(id);
		p.setMethod(3);
		p.setGpsPoint(gps);
		p.setGridPoint(grid);
		return p;
	}

	/**
	 * Four pairs: the fit gives the known parameters about the centroid; displacements that no
	 * four-parameter transform or height plane can take up come back as the residuals.
	 */
	@Test
	public void fitGivesKnownParametersAndResiduals() throws Exception {
		double e = 1e-4, dz = 0.003;
		List<Point_adjustTO> pairs = new ArrayList<Point_adjustTO>();
		for (int i = 0; i < 4; i++) {
			double u = CORNERS[i][0], v = CORNERS[i][1];
			pairs.add(pair(i + 1, gnss(i), grid(i, e * u, -e * v, u * v > 0 ? dz : -dz)));
		}
		PointAdjustManagerImpl mgr = new PointAdjustManagerImpl();
		AdjustResult r = mgr.calculateAdjustResult(pairs, null, null);

		assertNotNull(r.horzCheck);
		assertEquals(CN, r.horzCheck.getNorthing_origin(), 1e-3);
		assertEquals(CE, r.horzCheck.getEasting_origin(), 1e-3);
		assertEquals(DN, r.horzCheck.getNorthing_translation(), 1e-3);
		assertEquals(DE, r.horzCheck.getEasting_translation(), 1e-3);
		assertEquals(ROT, r.horzCheck.getRotate(), 1e-8);
		assertEquals(SCALE, r.horzCheck.getScale_adjust(), 1e-9);
		assertNotNull(r.vertCheck);
		assertEquals(C, r.vertCheck.getCheck_constant(), 1e-6);
		assertEquals(SN, r.vertCheck.getNorthing_slope(), 1e-8);
		assertEquals(SE, r.vertCheck.getEasting_slope(), 1e-8);
		assertEquals(4, r.pointPairList.size());
		for (Point_adjustTO p : r.pointPairList) {
			assertEquals(e * D * Math.sqrt(2), p.getH_resid(), 1e-6);
			assertEquals(dz, Math.abs(p.getV_resid()), 1e-6);
		}

		// the fitted checks, switched on, bring a GNSS point onto its grid point (less the displacement)
		View_feature_pointTO g = gnss(0), k = grid(0, 0, 0, 0);
		r.horzCheck.setUse(true);
		r.vertCheck.setUse(true);
		mgr.setHorizontalAdjustParameter(r.horzCheck);
		mgr.setVerticalAdjustParameter(r.vertCheck);
		try {
			Point onGrid = CoordinateConverter.WGS84BLHToCurrentCoordinate(g);
			assertEquals(k.getX(), onGrid.getX(), 1e-3);
			assertEquals(k.getY(), onGrid.getY(), 1e-3);
			assertEquals(k.getZ(), onGrid.getZ(), 1e-3);
			Point back = CoordinateConverter.currentCoordinateToWGS84BLH(onGrid);
			assertEquals(g.getB(), back.getB(), 1e-9);
			assertEquals(g.getL(), back.getL(), 1e-9);
			assertEquals(g.getH(), back.getH(), 1e-3);
		} finally {
			mgr.setHorizontalAdjustParameter(null);
			mgr.setVerticalAdjustParameter(null);
		}
	}

	/** One pair is a pure shift with no rotation and unit scale; a height constant only. */
	@Test
	public void onePairIsATranslation() throws Exception {
		List<Point_adjustTO> pairs = new ArrayList<Point_adjustTO>();
		pairs.add(pair(7, gnss(2), grid(2, 0, 0, 0)));
		AdjustResult r = new PointAdjustManagerImpl().calculateAdjustResult(pairs, null, null);
		double u = CORNERS[2][0], v = CORNERS[2][1], t = Math.toRadians(ROT);
		assertEquals(CN + u, r.horzCheck.getNorthing_origin(), 1e-3);
		assertEquals(DN + SCALE * (u * Math.cos(t) - v * Math.sin(t)) - u, r.horzCheck.getNorthing_translation(), 1e-3);
		assertEquals(0, r.horzCheck.getRotate(), 0);
		assertEquals(1, r.horzCheck.getScale_adjust(), 0);
		assertEquals(C + SN * u + SE * v, r.vertCheck.getCheck_constant(), 1e-6);
		assertEquals(0, r.vertCheck.getNorthing_slope(), 0);
		assertEquals(0, pairs.get(0).getH_resid(), 1e-6);
	}

	/**
	 * No pairs: both fits answer "1#BILLGIS#-1", which the manager turns into no check rather than
	 * an exception; pairs of one and the same GNSS point (no direction) answer -2 the same way.
	 */
	@Test
	public void noFitIsNoCheck() throws Exception {
		AdjustResult r = new PointAdjustManagerImpl().calculateAdjustResult(new ArrayList<Point_adjustTO>(), null, null);
		assertNull(r.horzCheck);
		assertNull(r.vertCheck);

		List<Point_adjustTO> pairs = new ArrayList<Point_adjustTO>();
		pairs.add(pair(1, gnss(0), grid(0, 0, 0, 0)));
		pairs.add(pair(2, gnss(0), grid(1, 0, 0, 0)));
		r = new PointAdjustManagerImpl().calculateAdjustResult(pairs, null, null);
		assertNull(r.horzCheck);
		assertNotNull(r.vertCheck);
	}
}
