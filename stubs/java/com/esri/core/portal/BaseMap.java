// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.portal.BaseMap: only a parameter type
// of a MapView constructor here.
package com.esri.core.portal;

public class BaseMap {
}
