/*
 * Feeds three points to a PointLayer through a loader that answers at once, adds the layer to a
 * laid-out map and checks that the label positions match the points' map positions in loader
 * order. It then taps near each marker's screen position and once far from all of them. The map's
 * single-tap listener records the layer's nearest point for each tap, or null when getNearGraphic
 * finds nothing there. The layer is set to collect points and told to load before it is added to
 * the map, and the scale and centre are set before any screen position is computed.
 */
package cn.altarex.igsm.map.layer;

import static host.Screens.laidOutMap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.altarex.igsm.map.ArcgisMapUtil;
import cn.altarex.igsm.map.ArcgisMapView;
import cn.altarex.igsm.map.api.IDataLoadListener;
import cn.altarex.igsm.map.api.IDataLoader;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.esri.android.map.Layer;
import com.esri.android.map.event.OnSingleTapListener;
import com.esri.core.geometry.Point;

import static org.robolectric.Shadows.shadowOf;

/**
 * The point layer as MapFragment and ChoicePointOnMapFragment use it: points come from the loader,
 * each gets a label and a marker, and a tap on a marker's screen position picks its point.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointLayerTest {

	/**
	 * Only the name, latitude b and longitude l are set.
	 */
	private static View_feature_pointTO point(String name, double b, double l) {
		View_feature_pointTO p = new View_feature_pointTO();
		p.setName(name);
		p.setB(b);
		p.setL(l);
		return p;
	}

	@Test
	public void loadedPointsAreDrawnAndFoundByATap() {
		final List<View_feature_pointTO> stored = Arrays.asList(point("P1", 31.349967, 121.292396),
				point("P2", 31.350400, 121.292900), point("P3", 31.349500, 121.291800));
		ArcgisMapView map = laidOutMap(RuntimeEnvironment.getApplication());

		// onLoaded is called inside startLoad itself, and stopLoad has nothing to cancel.
		PointLayer layer = new PointLayer(map, new IDataLoader() {
			@Override
			public void startLoad(IDataLoadListener listener) {
				listener.onLoaded(stored);
			}

			@Override
			public void stopLoad() {
			}
		});
		layer.setCollectPoint(true);
		layer.startLoadHistoryPointData();
		map.addLayers(new Layer[] { layer });
		shadowOf(Looper.getMainLooper()).idle();
		map.setScale(2000);
		// Centres on P1 at scale 2000, so that the screen positions worked out below refer to a
		// fixed view.
		map.centerAt(ArcgisMapUtil.pointToGeoPoint(stored.get(0), map.getSpatialReference()), false);

		// One label position per point, each where its own point lies.
		List<Point> labels = layer.getPoints();
		assertEquals(3, labels.size());
		// Label i must sit at the map position of stored point i to within 1e-6, so the labels
		// keep the loader's order.
		for (int i = 0; i < 3; i++) {
			Point expected = layer.pointToGeoPoint(stored.get(i));
			assertEquals(expected.getX(), labels.get(i).getX(), 1e-6);
			assertEquals(expected.getY(), labels.get(i).getY(), 1e-6);
		}

		final List<View_feature_pointTO> picked = new ArrayList<View_feature_pointTO>();
		map.setOnSingleTapListener(new OnSingleTapListener() {
			@Override
			public void onSingleTap(float x, float y) {
				// A miss adds null rather than nothing, so picked holds exactly one entry per tap
				// and the entries can be matched to taps by index.
				picked.add(layer.getNearGraphic(x, y) == null ? null : layer.getNearPoint(x, y));
			}
		});

		for (View_feature_pointTO p : stored) {
			Point s = map.toScreenPoint(layer.pointToGeoPoint(p));
			// Taps 3 pixels right of and 3 pixels above each marker, so picking has to allow a
			// small offset.
			tap(map, (float) s.getX() + 3, (float) s.getY() - 3);
		}
		// Far from every point: nothing is picked.
		Point s = map.toScreenPoint(layer.pointToGeoPoint(stored.get(0)));
		tap(map, (float) s.getX() + 60, (float) s.getY() + 60);

		// Four taps were made: three near markers and one 60 pixels right and 60 pixels down from
		// P1, about 85 pixels diagonally, which must find nothing.
		assertEquals(4, picked.size());
		for (int i = 0; i < 3; i++) {
			assertNotNull(picked.get(i));
			assertEquals(stored.get(i).getName(), picked.get(i).getName());
		}
		assertNull(picked.get(3));
	}

	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same spot 50 ms apart. A second of looper time then lets the map
		// finish handling the tap before the next tap starts.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
	}
}
