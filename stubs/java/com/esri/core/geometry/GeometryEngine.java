// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.GeometryEngine: projection
// between geographic WGS84 (degrees) and spherical Web Mercator (metres).
package com.esri.core.geometry;

public class GeometryEngine {
	/** Radius of the Web Mercator sphere, the WGS84 semi-major axis. */
	static final double RADIUS = 6378137.0;
	/** Latitude where Web Mercator y equals its x range; beyond it y grows without bound. */
	static final double MAX_LATITUDE = 85.0511287798066;

	private GeometryEngine() {
	}

	/**
	 * Projects a WGS84 longitude (x) and latitude (y) in degrees to the target system.
	 */
	public static Point project(double x, double y, SpatialReference to) {
		Point p = new Point(x, y);
		if (to != null && to.isAnyWebMercator()) {
			p.setXY(lonToMercatorX(x), latToMercatorY(y));
		}
		return p;
	}

	/**
	 * Projects a copy of the geometry from one system to another. The result has the same class
	 * as the input; with equal or unknown systems it is an unchanged copy.
	 */
	public static Geometry project(Geometry geometry, SpatialReference from, SpatialReference to) {
		if (geometry == null) {
			return null;
		}
		Geometry result = geometry.copy();
		if (from == null || to == null || from.equals(to)) {
			return result;
		}
		boolean toMercator;
		if (from.isWGS84() && to.isAnyWebMercator()) {
			toMercator = true;
		} else if (from.isAnyWebMercator() && to.isWGS84()) {
			toMercator = false;
		} else {
			// Both Mercator variants share one sphere, so the coordinates stay as they are.
			return result;
		}
		int n = result.vertexCount();
		for (int i = 0; i < n; i++) {
			double x = result.vertexX(i);
			double y = result.vertexY(i);
			if (toMercator) {
				result.setVertex(i, lonToMercatorX(x), latToMercatorY(y));
			} else {
				result.setVertex(i, mercatorXToLon(x), mercatorYToLat(y));
			}
		}
		return result;
	}

	static double lonToMercatorX(double lon) {
		return Math.toRadians(lon) * RADIUS;
	}

	static double latToMercatorY(double lat) {
		double clamped = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, lat));
		return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(clamped) / 2)) * RADIUS;
	}

	static double mercatorXToLon(double x) {
		return Math.toDegrees(x / RADIUS);
	}

	static double mercatorYToLat(double y) {
		return Math.toDegrees(2 * Math.atan(Math.exp(y / RADIUS)) - Math.PI / 2);
	}
}
