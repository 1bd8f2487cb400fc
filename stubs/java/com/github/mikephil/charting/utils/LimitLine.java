// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.LimitLine: a horizontal line
// at a value, optionally dashed and labelled with that value.
package com.github.mikephil.charting.utils;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine {
	public enum LimitLabelPosition {
		LEFT, RIGHT
	}

	private final float mLimit;
	private float mLineWidth = 2f;
	private int mLineColor = Color.rgb(237, 91, 91);
	private DashPathEffect mDashEffect;
	private boolean mDrawValue = true;
	private LimitLabelPosition mLabelPosition = LimitLabelPosition.RIGHT;

	public LimitLine(float limit) {
		mLimit = limit;
	}

	public float getLimit() {
		return mLimit;
	}

	public void setLineWidth(float width) {
		// Like the library, this clamps the width to 0.2–12, but it stores the clamped number as
		// given, where MPAndroidChart converts it from dp to pixels.
		mLineWidth = Math.max(0.2f, Math.min(12f, width));
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void enableDashedLine(float lineLength, float spaceLength, float phase) {
		mDashEffect = new DashPathEffect(new float[] { lineLength, spaceLength }, phase);
	}

	public DashPathEffect getDashPathEffect() {
		return mDashEffect;
	}

	public void setDrawValue(boolean drawValue) {
		mDrawValue = drawValue;
	}

	public boolean isDrawValueEnabled() {
		return mDrawValue;
	}

	public void setLabelPosition(LimitLabelPosition position) {
		mLabelPosition = position;
	}

	public LimitLabelPosition getLabelPosition() {
		return mLabelPosition;
	}

	public void setLineColor(int color) {
		mLineColor = color;
	}

	public int getLineColor() {
		return mLineColor;
	}
}
