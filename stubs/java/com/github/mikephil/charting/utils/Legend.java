// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.Legend: where the chart's
// series legend goes and its typeface.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class Legend {
	public enum LegendPosition {
		RIGHT_OF_CHART, RIGHT_OF_CHART_CENTER, RIGHT_OF_CHART_INSIDE, BELOW_CHART_LEFT, BELOW_CHART_RIGHT, BELOW_CHART_CENTER, NONE
	}

	private LegendPosition mPosition = LegendPosition.BELOW_CHART_LEFT;
	private Typeface mTypeface;

	public void setPosition(LegendPosition position) {
		mPosition = position;
	}

	public LegendPosition getPosition() {
		return mPosition;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
