// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.SpatialReference: a
// coordinate system named by its well-known id. Geographic WGS84 and spherical Web Mercator are
// the two that GeometryEngine converts between.
package com.esri.core.geometry;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SpatialReference implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int WKID_WGS84 = 4326;
	public static final int WKID_WGS84_WEB_MERCATOR = 102113;
	public static final int WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE = 102100;

	private static final Map<Integer, SpatialReference> CACHE = new HashMap<Integer, SpatialReference>();

	private final int mWkid;

	private SpatialReference(int wkid) {
		mWkid = wkid;
	}

	/**
	 * One shared instance per id, so instances can be compared with ==.
	 */
	public static SpatialReference create(int wkid) {
		synchronized (CACHE) {
			SpatialReference sr = CACHE.get(wkid);
			if (sr == null) {
				sr = new SpatialReference(wkid);
				CACHE.put(wkid, sr);
			}
			return sr;
		}
	}

	public int getID() {
		return mWkid;
	}

	/**
	 * True for latitude/longitude systems (degrees).
	 */
	public boolean isWGS84() {
		return mWkid == WKID_WGS84;
	}

	/**
	 * True for the spherical Mercator ids (metres): 102100, 102113 and 3857.
	 */
	public boolean isAnyWebMercator() {
		return mWkid == WKID_WGS84_WEB_MERCATOR_AUXILIARY_SPHERE || mWkid == WKID_WGS84_WEB_MERCATOR || mWkid == 3857;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof SpatialReference && ((SpatialReference) o).mWkid == mWkid;
	}

	@Override
	public int hashCode() {
		return mWkid;
	}

	@Override
	public String toString() {
		return "SpatialReference[wkid=" + mWkid + "]";
	}
}
