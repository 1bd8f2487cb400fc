// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.ValueFormatter: turns a chart
// value into the text shown for it.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
	String getFormattedValue(float value);
}
