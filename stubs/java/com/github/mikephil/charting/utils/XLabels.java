// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.XLabels: placement and
// spacing of the x-axis labels.
package com.github.mikephil.charting.utils;

import android.graphics.Typeface;

public class XLabels {
	public enum XLabelPosition {
		TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE
	}

	private XLabelPosition mPosition = XLabelPosition.TOP;
	private boolean mCenterXLabelText;
	// Minimum gap between two labels, in characters.
	private int mSpaceBetweenLabels = 4;
	private Typeface mTypeface;

	public void setPosition(XLabelPosition position) {
		mPosition = position;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}

	public void setCenterXLabelText(boolean center) {
		mCenterXLabelText = center;
	}

	public boolean isCenterXLabelsEnabled() {
		return mCenterXLabelText;
	}

	public void setSpaceBetweenLabels(int characters) {
		mSpaceBetweenLabels = characters;
	}

	public int getSpaceBetweenLabels() {
		return mSpaceBetweenLabels;
	}

	public void setTypeface(Typeface typeface) {
		mTypeface = typeface;
	}

	public Typeface getTypeface() {
		return mTypeface;
	}
}
