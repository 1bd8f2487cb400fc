// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.TiledServiceLayer: a base map
// of tiles. The stand-in fetches no tiles; it draws a plain background.
package com.esri.android.map;

import android.graphics.Canvas;

import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public abstract class TiledServiceLayer extends Layer {
	// A light land colour.
	private static final int BACKGROUND_COLOR = 0xFFF2EFE9;

	protected TiledServiceLayer(SpatialReference spatialReference, Envelope fullExtent) {
		super(spatialReference, fullExtent);
	}

	@Override
	void draw(Canvas canvas, MapView map) {
		canvas.drawColor(BACKGROUND_COLOR);
	}
}
