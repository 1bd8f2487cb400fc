// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.map.Graphic: a geometry with its
// symbol. The layer-assigned id lives in the private int field "uid", which the app's ElementLayer
// writes by reflection.
package com.esri.core.map;

import com.esri.core.geometry.Geometry;
import com.esri.core.symbol.Symbol;

public class Graphic {
	private final Geometry geometry;
	private final Symbol symbol;
	// 0 until a layer has given the graphic an id; layer ids are positive.
	private int uid;

	public Graphic(Geometry geometry, Symbol symbol) {
		this.geometry = geometry;
		this.symbol = symbol;
	}

	/**
	 * A graphic that a layer hands out for one of its stored entries.
	 */
	public Graphic(Geometry geometry, Symbol symbol, int uid) {
		this(geometry, symbol);
		this.uid = uid;
	}

	public Geometry getGeometry() {
		return geometry;
	}

	public Symbol getSymbol() {
		return symbol;
	}

	public int getUid() {
		return uid;
	}

	public long getId() {
		return uid;
	}

	@Override
	public String toString() {
		return "Graphic[uid=" + uid + ", " + geometry + "]";
	}
}
