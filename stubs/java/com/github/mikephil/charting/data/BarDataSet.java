// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.data.BarDataSet: a labelled series of
// bars drawn in one colour.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class BarDataSet {
	private final List<BarEntry> mEntries;
	private final String mLabel;
	private int mColor = Color.rgb(140, 234, 255);

	public BarDataSet(ArrayList<BarEntry> yVals, String label) {
		// Unlike MPAndroidChart, which keeps the given list, this stub copies it.
		mEntries = yVals == null ? new ArrayList<BarEntry>() : new ArrayList<BarEntry>(yVals);
		mLabel = label;
	}

	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	public String getLabel() {
		return mLabel;
	}

	public int getEntryCount() {
		return mEntries.size();
	}

	public BarEntry getEntry(int index) {
		return mEntries.get(index);
	}
}
