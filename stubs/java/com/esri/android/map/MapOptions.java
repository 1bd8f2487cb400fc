// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.MapOptions: only a parameter
// type of a MapView constructor here.
package com.esri.android.map;

public class MapOptions {
}
