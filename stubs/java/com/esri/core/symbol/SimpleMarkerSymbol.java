// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.SimpleMarkerSymbol: colour,
// size in pixels and shape of a point marker.
package com.esri.core.symbol;

public class SimpleMarkerSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	public enum STYLE {
		CIRCLE, CROSS, DIAMOND, SQUARE, TRIANGLE, X
	}

	private int mColor;
	private float mSize;
	private STYLE mStyle;

	public SimpleMarkerSymbol(int color, int size, STYLE style) {
		mColor = color;
		mSize = size;
		mStyle = style;
	}

	public int getColor() {
		return mColor;
	}

	public SimpleMarkerSymbol setColor(int color) {
		mColor = color;
		return this;
	}

	public float getSize() {
		return mSize;
	}

	public SimpleMarkerSymbol setSize(float size) {
		mSize = size;
		return this;
	}

	public STYLE getStyle() {
		return mStyle;
	}

	public SimpleMarkerSymbol setStyle(STYLE style) {
		mStyle = style;
		return this;
	}

	@Override
	public SimpleMarkerSymbol copy() {
		return new SimpleMarkerSymbol(mColor, 0, mStyle).setSize(mSize);
	}
}
