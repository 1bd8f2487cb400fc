// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.event.OnMapEventListener: only
// a parameter type of MapView constructors here.
package com.esri.android.map.event;

public interface OnMapEventListener {
}
