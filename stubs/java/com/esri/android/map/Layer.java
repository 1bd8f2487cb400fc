// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.Layer: the base of everything
// a MapView holds. It has a spatial reference, a visibility and a status listener, and draws
// itself onto the map's canvas.
package com.esri.android.map;

import android.graphics.Canvas;

import com.esri.android.map.event.OnStatusChangedListener;
import com.esri.core.geometry.Envelope;
import com.esri.core.geometry.SpatialReference;

public abstract class Layer {
	private final SpatialReference mSpatialReference;
	private final Envelope mFullExtent;
	private volatile boolean mVisible = true;
	private volatile OnStatusChangedListener mStatusListener;
	// The map this layer was added to; null before that.
	volatile MapView mMapView;

	protected Layer(SpatialReference spatialReference, Envelope fullExtent) {
		mSpatialReference = spatialReference;
		mFullExtent = fullExtent == null ? null : fullExtent.copy();
	}

	public SpatialReference getSpatialReference() {
		return mSpatialReference;
	}

	Envelope getFullExtent() {
		return mFullExtent == null ? null : mFullExtent.copy();
	}

	public void setVisible(boolean visible) {
		mVisible = visible;
		refresh();
	}

	public boolean isVisible() {
		return mVisible;
	}

	public void setOnStatusChangedListener(OnStatusChangedListener listener) {
		mStatusListener = listener;
	}

	OnStatusChangedListener getStatusListener() {
		return mStatusListener;
	}

	/**
	 * Draws the layer in the map's current viewport.
	 */
	abstract void draw(Canvas canvas, MapView map);

	/**
	 * Asks the map, if any, to redraw; safe from any thread.
	 */
	void refresh() {
		MapView map = mMapView;
		if (map != null) {
			map.postInvalidate();
		}
	}
}
