// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.symbol.PictureMarkerSymbol: a point
// marker drawn with a Drawable centred on the point.
package com.esri.core.symbol;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class PictureMarkerSymbol implements Symbol {
	private static final long serialVersionUID = 1L;

	private final transient Drawable mDrawable;

	public PictureMarkerSymbol(Context context, Drawable drawable) {
		mDrawable = drawable;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	/**
	 * The drawable is shared: it is an image, not a style that callers change.
	 */
	@Override
	public PictureMarkerSymbol copy() {
		return new PictureMarkerSymbol(null, mDrawable);
	}
}
