// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.event.OnZoomListener: told
// before and after a zoom that the map's own gestures start.
package com.esri.android.map.event;

public interface OnZoomListener {
	/**
	 * @param pivotX screen x the zoom is centred on
	 * @param pivotY screen y the zoom is centred on
	 * @param factor the zoom factor; above 1 zooms in
	 */
	void preAction(float pivotX, float pivotY, double factor);

	void postAction(float pivotX, float pivotY, double factor);
}
