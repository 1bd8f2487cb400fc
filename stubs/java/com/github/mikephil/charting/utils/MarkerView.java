// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.utils.MarkerView: a view inflated
// from a layout and drawn over a chart at the touched value, moved by its offsets.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;

public abstract class MarkerView extends RelativeLayout {
	private int mXOffset;
	private int mYOffset;

	public MarkerView(Context context, int layoutResource) {
		super(context);
		LayoutInflater.from(context).inflate(layoutResource, this);
		setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		measureAndLayout();
	}

	private void measureAndLayout() {
		measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
	}

	/**
	 * Pixels the marker is shifted from the value's position when drawn.
	 */
	public void setOffsets(int x, int y) {
		mXOffset = x;
		mYOffset = y;
	}

	public int getXOffset() {
		return mXOffset;
	}

	public int getYOffset() {
		return mYOffset;
	}

	/**
	 * Fills the marker's views for the entry before it is drawn.
	 */
	public abstract void refreshContent(Entry e, int dataSetIndex);

	/**
	 * Refreshes, measures and draws the marker with its offsets applied to (x, y).
	 */
	public void draw(Canvas canvas, float x, float y, Entry e, int dataSetIndex) {
		refreshContent(e, dataSetIndex);
		measureAndLayout();
		canvas.save();
		canvas.translate(x + mXOffset, y + mYOffset);
		draw(canvas);
		canvas.restore();
	}
}
