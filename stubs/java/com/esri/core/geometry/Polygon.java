// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.Polygon: one or more rings,
// each closed implicitly from its last vertex back to its first.
package com.esri.core.geometry;

public class Polygon extends MultiPath {
	private static final long serialVersionUID = 1L;

	public Polygon() {
	}

	@Override
	public Type getType() {
		return Type.POLYGON;
	}

	@Override
	public Polygon copy() {
		Polygon p = new Polygon();
		copyTo(p);
		return p;
	}

	/**
	 * Even-odd point-in-polygon test over all rings.
	 */
	public boolean contains(double x, double y) {
		boolean inside = false;
		for (int p = 0; p < getPathCount(); p++) {
			int start = getPathStart(p);
			int end = getPathEnd(p);
			for (int i = start, j = end - 1; i < end; j = i++) {
				double xi = vertexX(i), yi = vertexY(i), xj = vertexX(j), yj = vertexY(j);
				if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi) {
					inside = !inside;
				}
			}
		}
		return inside;
	}
}
