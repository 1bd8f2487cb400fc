package cn.altarex.igsm.map.layer;

import static host.Screens.laidOutMap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.app.Application;
import android.os.Looper;

import cn.altarex.igsm.map.ArcgisMapView;
import cn.altarex.igsm.map.StakeLocationProvider;
import cn.altarex.igsm.survey.decoder.InitStraightLineDecoder.StakeNoPoint;

import com.esri.android.map.Layer;

/**
 * The straight-line stake guide: built on a location provider of its own or on a shared one, it
 * holds the same guide graphics, and the line's stake points set again replace their labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StraightLineStakeGuideLayerTest {

	@Test
	public void sharedProviderLayerHoldsTheGuideAndStakePointsSetAgainReplaceTheirLabels() {
		Application app = RuntimeEnvironment.getApplication();
		ArcgisMapView map = laidOutMap(app);
		StraightLineStakeGuideLayer own = new StraightLineStakeGuideLayer(app, map);
		StraightLineStakeGuideLayer shared = new StraightLineStakeGuideLayer(app, map, new StakeLocationProvider(app));
		assertEquals(own.getGraphicIDs().length, shared.getGraphicIDs().length);

		map.addLayers(new Layer[] { shared });
		shadowOf(Looper.getMainLooper()).idle();
		// five stake points every 20 m north: the three between the ends are labelled
		List<StakeNoPoint> points = new ArrayList<StakeNoPoint>();
		for (int i = 0; i < 5; i++) {
			StakeNoPoint p = new StakeNoPoint();
			p.pointNo = i;
			p.setB(31.35 + i * 0.00018);
			p.setL(121.293);
			points.add(p);
		}
		shared.addSegmentsPoints(points);
		int shown = shared.getGraphicIDs().length;
		assertEquals(own.getGraphicIDs().length + 3, shown);
		shared.addSegmentsPoints(points);
		assertEquals(shown, shared.getGraphicIDs().length);
	}
}
