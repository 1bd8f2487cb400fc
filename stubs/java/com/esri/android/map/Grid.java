// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.android.map.Grid: the map's coordinate grid
// setting. The stand-in map draws no grid; it keeps the type.
package com.esri.android.map;

public class Grid {
	public enum GridType {
		NONE, MGRS, USNG, DMS
	}

	private GridType mType = GridType.NONE;

	public void setType(GridType type) {
		mType = type == null ? GridType.NONE : type;
	}

	public GridType getType() {
		return mType;
	}
}
