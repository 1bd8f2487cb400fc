// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.osm.OpenStreetMapLayer: the
// OpenStreetMap base layer in Web Mercator. Nothing is fetched from the network: getTile returns
// no tile and the layer draws a plain background.
package com.esri.android.map.osm;

import com.esri.android.map.TiledServiceLayer;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public class OpenStreetMapLayer extends TiledServiceLayer {
	// Half the Web Mercator world width, in metres.
	private static final double WORLD = 20037508.342789244;

	public OpenStreetMapLayer() {
		this(true);
	}

	public OpenStreetMapLayer(boolean initLayer) {
		super(SpatialReference.create(SpatialReference.WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE),
				new Envelope(-WORLD, -WORLD, WORLD, WORLD));
	}

	public OpenStreetMapLayer(String[] tileServerURLs, int minZoomLevel, int maxZoomLevel, String attributionText,
			boolean initLayer) {
		this(initLayer);
	}

	/**
	 * The tile at a zoom level, column and row. There is no tile source, so there is no tile.
	 */
	protected byte[] getTile(int level, int col, int row) throws Exception {
		return null;
	}
}
