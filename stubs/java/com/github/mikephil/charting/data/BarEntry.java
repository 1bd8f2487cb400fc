// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.data.BarEntry: the value of one bar.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {
	public BarEntry(float val, int xIndex) {
		super(val, xIndex);
	}
}
