// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.data.BarData: the x labels, the bar
// series and the limit lines of a bar chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.LimitLine;

import java.util.ArrayList;
import java.util.List;

public class BarData {
	private final List<String> mXVals;
	private final List<BarDataSet> mDataSets;
	private final List<LimitLine> mLimitLines = new ArrayList<LimitLine>();
	// Space between groups, in percent of one bar's width.
	private float mGroupSpace = 80f;

	public BarData(ArrayList<String> xVals, ArrayList<BarDataSet> dataSets) {
		mXVals = xVals == null ? new ArrayList<String>() : new ArrayList<String>(xVals);
		mDataSets = dataSets == null ? new ArrayList<BarDataSet>() : new ArrayList<BarDataSet>(dataSets);
	}

	public void setGroupSpace(float percent) {
		mGroupSpace = percent;
	}

	public float getGroupSpace() {
		return mGroupSpace;
	}

	public void addLimitLine(LimitLine line) {
		if (line != null) {
			mLimitLines.add(line);
		}
	}

	public List<LimitLine> getLimitLines() {
		return mLimitLines;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<BarDataSet> getDataSets() {
		return mDataSets;
	}

	/**
	 * The largest bar value, or 0 when there are no bars.
	 */
	public float getYMax() {
		float max = 0;
		for (BarDataSet set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				max = Math.max(max, set.getEntry(i).getVal());
			}
		}
		return max;
	}

	/**
	 * The number of x positions: the labels, or the highest x index plus one if larger.
	 */
	public int getXCount() {
		int n = mXVals.size();
		for (BarDataSet set : mDataSets) {
			for (int i = 0; i < set.getEntryCount(); i++) {
				n = Math.max(n, set.getEntry(i).getXIndex() + 1);
			}
		}
		return n;
	}
}
