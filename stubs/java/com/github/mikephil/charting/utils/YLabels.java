// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.YLabels: typeface and number
// format of the y-axis labels.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class YLabels {
	private Typeface mTypeface;
	private ValueFormatter mFormatter;

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}

	public void setFormatter(ValueFormatter formatter) {
		mFormatter = formatter;
	}

	public ValueFormatter getFormatter() {
		return mFormatter;
	}
}
