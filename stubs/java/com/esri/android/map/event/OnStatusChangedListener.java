// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.event.OnStatusChangedListener:
// told when the map and its layers are initialised and loaded.
package com.esri.android.map.event;

public interface OnStatusChangedListener {
	enum STATUS {
		INITIALIZED, LAYER_LOADED, INITIALIZATION_FAILED, LAYER_LOADING_FAILED
	}

	/**
	 * @param source the MapView or the Layer whose status changed
	 */
	void onStatusChanged(Object source, STATUS status);
}
