// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.SimpleFillSymbol: fill colour,
// alpha, pattern and outline of an area.
package com.esri.core.symbol;

import android.graphics.Color;

public class SimpleFillSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	public enum STYLE {
		SOLID, NULL, HORIZONTAL, VERTICAL, FORWARD_DIAGONAL, BACKWARD_DIAGONAL, CROSS, DIAGONAL_CROSS
	}

	private int mColor;
	private STYLE mStyle;
	private SimpleLineSymbol mOutline;

	public SimpleFillSymbol(int color) {
		this(color, STYLE.SOLID);
	}

	public SimpleFillSymbol(int color, STYLE style) {
		mColor = color;
		mStyle = style;
	}

	public int getColor() {
		return mColor;
	}

	public STYLE getStyle() {
		return mStyle;
	}

	/**
	 * Sets the alpha (0-255) of the fill colour, keeping its red, green and blue.
	 */
	public SimpleFillSymbol setAlpha(int alpha) {
		mColor = Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(mColor), Color.green(mColor), Color.blue(mColor));
		return this;
	}

	public SimpleFillSymbol setOutline(SimpleLineSymbol outline) {
		mOutline = outline;
		return this;
	}

	public SimpleLineSymbol getOutline() {
		return mOutline;
	}

	@Override
	public SimpleFillSymbol copy() {
		SimpleFillSymbol s = new SimpleFillSymbol(mColor, mStyle);
		s.mOutline = mOutline == null ? null : mOutline.copy();
		return s;
	}
}
