/*
 * Checks that a location broadcast redraws the stake-out layer. The test puts the layer on a
 * laid-out map, sets a stake point and sends the current point as JSON with
 * StakeLocationProvider's action. After the main looper runs, it searches the layer's graphics for
 * a polyline and a picture-marker flag. The polyline must have two vertices, running from the
 * current point to the stake point, and a hit test at the stake point's screen position must
 * return the flag alone.
 */
package cn.altarex.igsm.map.layer;

import static host.Screens.laidOutMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.altarex.igsm.map.ArcgisMapView;
import cn.altarex.igsm.map.StakeLocationProvider;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSON;
import com.esri.android.map.Layer;
import com.esri.core.geometry.Polyline;
import com.esri.core.map.Graphic;
import com.esri.core.symbol.PictureMarkerSymbol;

/**
 * The stake-out layer: graphics added in its constructor are moved later through the uid that
 * ElementLayer writes back, so a position broadcast draws the line from the current point to the
 * stake point and puts the flag on the stake point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CurrentToStakeLineLayerTest {

	/**
	 * Sets only latitude b and longitude l; every other field keeps its default.
	 */
	private static Point point(double b, double l) {
		Point p = new Point();
		p.setB(b);
		p.setL(l);
		return p;
	}

	@Test
	public void positionBroadcastMovesLineAndFlag() {
		Application app = RuntimeEnvironment.getApplication();
		ArcgisMapView map = laidOutMap(app);
		CurrentToStakeLineLayer layer = new CurrentToStakeLineLayer(app, map);
		map.addLayers(new Layer[] { layer });
		// Runs the work posted while the layer was added, so that it is in place before the stake
		// point is set and the broadcast is sent.
		shadowOf(Looper.getMainLooper()).idle();

		Point stake = point(31.3500, 121.2930);
		Point current = point(31.3495, 121.2921);
		layer.setStakePoint(stake);
		// A fixed scale centred on the stake point gives the stake point a known screen position
		// for the hit test at the end.
		map.setScale(2000);
		map.centerAt(layer.pointToGeoPoint(stake), false);
		// The current point travels as fastjson text in EXTRA_LOCATION; the idle that follows lets
		// the broadcast reach the layer on the main looper.
		app.sendBroadcast(new Intent(StakeLocationProvider.ACTION_LOCATION_CHANGED)
				.putExtra(StakeLocationProvider.EXTRA_LOCATION, JSON.toJSONString(current)));
		shadowOf(Looper.getMainLooper()).idle();

		com.esri.core.geometry.Point stakeGeo = layer.pointToGeoPoint(stake);
		com.esri.core.geometry.Point currentGeo = layer.pointToGeoPoint(current);
		Polyline line = null;
		Graphic flag = null;
		// Keeps the last polyline found and the last picture-marker graphic that is not a
		// polyline; graphics of any other kind are passed over.
		for (int id : layer.getGraphicIDs()) {
			Graphic g = layer.getGraphic(id);
			if (g.getGeometry() instanceof Polyline) {
				line = (Polyline) g.getGeometry();
			} else if (g.getSymbol() instanceof PictureMarkerSymbol) {
				flag = g;
			}
		}
		assertNotNull(line);
		// Vertex 0 must be the current point and vertex 1 the stake point, both compared in map
		// units to within 1e-6.
		assertEquals(2, line.getPointCount());
		assertEquals(currentGeo.getX(), line.getPoint(0).getX(), 1e-6);
		assertEquals(currentGeo.getY(), line.getPoint(0).getY(), 1e-6);
		assertEquals(stakeGeo.getX(), line.getPoint(1).getX(), 1e-6);
		assertEquals(stakeGeo.getY(), line.getPoint(1).getY(), 1e-6);

		// The flag is found by a tap where the stake point shows on screen.
		assertNotNull(flag);
		com.esri.core.geometry.Point s = map.toScreenPoint(stakeGeo);
		// Searches 10 pixels around the stake point and returns at most 1 graphic, which must be
		// the flag.
		int[] hits = layer.getGraphicIDs((float) s.getX(), (float) s.getY(), 10, 1);
		assertEquals(1, hits.length);
		assertEquals(flag.getUid(), hits[0]);
	}
}
