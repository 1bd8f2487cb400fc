// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.Polyline: one or more open
// paths.
package com.esri.core.geometry;

public class Polyline extends MultiPath {
	private static final long serialVersionUID = 1L;

	public Polyline() {
	}

	@Override
	public Type getType() {
		return Type.POLYLINE;
	}

	@Override
	public Polyline copy() {
		Polyline p = new Polyline();
		copyTo(p);
		return p;
	}
}
