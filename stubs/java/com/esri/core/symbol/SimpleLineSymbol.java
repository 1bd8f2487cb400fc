// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.SimpleLineSymbol: colour,
// width in pixels and dash style of a line.
package com.esri.core.symbol;

public class SimpleLineSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	public enum STYLE {
		SOLID, DASH, DOT, DASHDOT, DASHDOTDOT, NULL
	}

	private int mColor;
	private float mWidth;
	private STYLE mStyle;

	public SimpleLineSymbol(int color, float width, STYLE style) {
		mColor = color;
		mWidth = width;
		mStyle = style;
	}

	public SimpleLineSymbol(SimpleLineSymbol other) {
		this(other.mColor, other.mWidth, other.mStyle);
	}

	public int getColor() {
		return mColor;
	}

	public SimpleLineSymbol setColor(int color) {
		mColor = color;
		return this;
	}

	public float getWidth() {
		return mWidth;
	}

	public SimpleLineSymbol setWidth(float width) {
		mWidth = width;
		return this;
	}

	public STYLE getStyle() {
		return mStyle;
	}

	public SimpleLineSymbol setStyle(STYLE style) {
		mStyle = style;
		return this;
	}

	@Override
	public SimpleLineSymbol copy() {
		return new SimpleLineSymbol(this);
	}
}
