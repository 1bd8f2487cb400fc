// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.portal.WebMap: only a parameter type
// of MapView constructors here.
package com.esri.core.portal;

public class WebMap {
}
