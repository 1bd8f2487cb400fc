// Stand-in for MPAndroidChart 1.x com.github.mikephil.charting.charts.BarChart: a view that draws
// grouped bars for its BarData, with a y axis and horizontal grid, x labels, limit lines, a legend,
// a description, and a marker view shown for the bar last touched.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.LargeValueFormatter;
import com.github.mikephil.charting.utils.Legend;
import com.github.mikephil.charting.utils.LimitLine;
import com.github.mikephil.charting.utils.MarkerView;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.List;

public class BarChart extends View {
	private static final int Y_STEPS = 5;

	private final Legend mLegend = new Legend();
	private final XLabels mXLabels = new XLabels();
	private final YLabels mYLabels = new YLabels();
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mContent = new RectF();

	private BarData mData;
	private String mDescription = "Description";
	private boolean mDrawYValues = true;
	private boolean mPinchZoom;
	private ValueFormatter mValueFormatter;
	private boolean mDrawBarShadow = true;
	private boolean mDrawGridBackground = true;
	private boolean mDrawHorizontalGrid = true;
	private int mMaxVisibleValueCount = 100;
	private MarkerView mMarkerView;
	private Typeface mValueTypeface;
	private boolean mDrawUnitsInChart;
	private float mGridWidth = 1f;
	private float mDensity;

	// The bar last touched: data set and entry index, or -1.
	private int mHighlightSet = -1;
	private int mHighlightEntry = -1;

	public BarChart(Context context) {
		super(context);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public BarChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = context.getResources().getDisplayMetrics().density;
	}

	public void setDescription(String description) {
		mDescription = description;
		invalidate();
	}

	public void setDrawYValues(boolean enabled) {
		mDrawYValues = enabled;
	}

	public void setPinchZoom(boolean enabled) {
		// The flag is only stored. This stub has no pinch or drag handling, unlike MPAndroidChart,
		// whose bar charts zoom and scroll by touch, and where this flag makes a pinch scale both
		// axes together.
		mPinchZoom = enabled;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mValueFormatter = formatter;
	}

	public void setDrawBarShadow(boolean enabled) {
		mDrawBarShadow = enabled;
	}

	public void setDrawGridBackground(boolean enabled) {
		mDrawGridBackground = enabled;
	}

	public void setDrawHorizontalGrid(boolean enabled) {
		mDrawHorizontalGrid = enabled;
	}

	public void setMaxVisibleValueCount(int count) {
		mMaxVisibleValueCount = count;
	}

	public void setMarkerView(MarkerView markerView) {
		mMarkerView = markerView;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	public void setValueTypeface(Typeface typeface) {
		mValueTypeface = typeface;
	}

	public void setDrawUnitsInChart(boolean enabled) {
		// The flag is only stored and no unit is ever drawn in this stub, unlike MPAndroidChart,
		// where it draws the chart's unit next to the values.
		mDrawUnitsInChart = enabled;
	}

	public void setGridWidth(float width) {
		mGridWidth = width;
	}

	/**
	 * Sets the data to draw and clears the highlight; call invalidate() to redraw.
	 */
	public void setData(BarData data) {
		mData = data;
		mHighlightSet = -1;
		mHighlightEntry = -1;
	}

	// ---- geometry ----

	private float dp(float v) {
		return v * mDensity;
	}

	/**
	 * The y value at the top of the axis: the highest bar or limit line, raised to a whole number
	 * of steps.
	 */
	private float axisMax() {
		float max = mData == null ? 0 : mData.getYMax();
		if (mData != null) {
			for (LimitLine l : mData.getLimitLines()) {
				max = Math.max(max, l.getLimit());
			}
		}
		if (max <= 0) {
			return Y_STEPS;
		}
		double raw = max * 1.1 / Y_STEPS;
		double mag = Math.pow(10, Math.floor(Math.log10(raw)));
		double step = Math.ceil(raw / mag) * mag;
		return (float) (step * Y_STEPS);
	}

	private float valueToY(float v, float max) {
		return mContent.bottom - (v / max) * mContent.height();
	}

	/**
	 * Width of one x group, of one bar, and the space before the first bar of a group.
	 */
	private float[] barGeometry() {
		int xCount = Math.max(1, mData.getXCount());
		int sets = Math.max(1, mData.getDataSets().size());
		float group = mContent.width() / xCount;
		float bar = group / (sets + mData.getGroupSpace() / 100f);
		float lead = (group - bar * sets) / 2f;
		return new float[] { group, bar, lead };
	}

	private RectF barRect(int setIndex, BarEntry e, float max, float[] g) {
		float left = mContent.left + e.getXIndex() * g[0] + g[2] + setIndex * g[1];
		float top = valueToY(Math.max(0, e.getVal()), max);
		return new RectF(left, top, left + g[1], mContent.bottom);
	}

	private ValueFormatter yFormatter() {
		if (mYLabels.getFormatter() != null) {
			return mYLabels.getFormatter();
		}
		return mValueFormatter != null ? mValueFormatter : new LargeValueFormatter();
	}

	// ---- drawing ----

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float textSize = dp(10);
		mPaint.setTextSize(textSize);
		boolean legendRight = mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART
				|| mLegend.getPosition() == Legend.LegendPosition.RIGHT_OF_CHART_CENTER;
		boolean legendBelow = mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_LEFT
				|| mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_RIGHT
				|| mLegend.getPosition() == Legend.LegendPosition.BELOW_CHART_CENTER;
		if (mData == null || mData.getDataSets().isEmpty()) {
			mPaint.setColor(Color.rgb(247, 189, 51));
			mPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mPaint);
			return;
		}
		float max = axisMax();
		ValueFormatter yf = yFormatter();
		mPaint.setTypeface(mYLabels.getTypeface());
		float yLabelWidth = mPaint.measureText(yf.getFormattedValue(max)) + dp(6);
		float legendWidth = 0;
		if (legendRight) {
			mPaint.setTypeface(mLegend.getTypeface());
			for (BarDataSet set : mData.getDataSets()) {
				legendWidth = Math.max(legendWidth, mPaint.measureText(String.valueOf(set.getLabel())));
			}
			legendWidth += dp(24);
		}
		boolean labelsTop = mXLabels.getPosition() == XLabels.XLabelPosition.TOP
				|| mXLabels.getPosition() == XLabels.XLabelPosition.BOTH_SIDED;
		boolean labelsBottom = mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM
				|| mXLabels.getPosition() == XLabels.XLabelPosition.BOTH_SIDED;
		float xLabelHeight = textSize + dp(6);
		mContent.set(getPaddingLeft() + yLabelWidth + dp(4), getPaddingTop() + dp(8) + (labelsTop ? xLabelHeight : 0),
				getWidth() - getPaddingRight() - legendWidth - dp(8),
				getHeight() - getPaddingBottom() - dp(8) - (labelsBottom ? xLabelHeight : 0) - (legendBelow ? xLabelHeight : 0));
		if (mContent.width() <= 0 || mContent.height() <= 0) {
			return;
		}

		if (mDrawGridBackground) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.rgb(240, 240, 240));
			canvas.drawRect(mContent, mPaint);
		}

		// Horizontal grid and y labels.
		mPaint.setTypeface(mYLabels.getTypeface());
		mPaint.setTextAlign(Paint.Align.RIGHT);
		for (int i = 0; i <= Y_STEPS; i++) {
			float v = max * i / Y_STEPS;
			float y = valueToY(v, max);
			if (mDrawHorizontalGrid) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(Math.max(1f, dp(mGridWidth)));
				mPaint.setColor(Color.GRAY);
				canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
			}
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(yf.getFormattedValue(v), mContent.left - dp(4), y + textSize / 3f, mPaint);
		}

		// Bars, shadows and values.
		float[] g = barGeometry();
		List<BarDataSet> sets = mData.getDataSets();
		int entryCount = 0;
		for (BarDataSet set : sets) {
			entryCount += set.getEntryCount();
		}
		boolean drawValues = mDrawYValues && entryCount <= mMaxVisibleValueCount;
		mPaint.setStyle(Paint.Style.FILL);
		for (int s = 0; s < sets.size(); s++) {
			BarDataSet set = sets.get(s);
			for (int i = 0; i < set.getEntryCount(); i++) {
				BarEntry e = set.getEntry(i);
				RectF r = barRect(s, e, max, g);
				if (mDrawBarShadow) {
					mPaint.setColor(Color.rgb(215, 215, 215));
					canvas.drawRect(r.left, mContent.top, r.right, mContent.bottom, mPaint);
				}
				mPaint.setColor(set.getColor());
				if (s == mHighlightSet && i == mHighlightEntry) {
					mPaint.setAlpha(120);
				}
				canvas.drawRect(r, mPaint);
				mPaint.setAlpha(255);
				if (drawValues) {
					mPaint.setColor(Color.BLACK);
					mPaint.setTypeface(mValueTypeface);
					mPaint.setTextAlign(Paint.Align.CENTER);
					ValueFormatter vf = mValueFormatter != null ? mValueFormatter : yf;
					canvas.drawText(vf.getFormattedValue(e.getVal()), r.centerX(), r.top - dp(3), mPaint);
				}
			}
		}

		// Limit lines.
		for (LimitLine l : mData.getLimitLines()) {
			float y = valueToY(l.getLimit(), max);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(l.getLineColor());
			mPaint.setStrokeWidth(dp(l.getLineWidth()));
			mPaint.setPathEffect(l.getDashPathEffect());
			canvas.drawLine(mContent.left, y, mContent.right, y, mPaint);
			mPaint.setPathEffect(null);
			if (l.isDrawValueEnabled()) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setTypeface(mValueTypeface);
				boolean right = l.getLabelPosition() == LimitLine.LimitLabelPosition.RIGHT;
				mPaint.setTextAlign(right ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(yf.getFormattedValue(l.getLimit()), right ? mContent.right - dp(2) : mContent.left + dp(2),
						y - dp(3), mPaint);
			}
		}

		// Axes.
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(dp(1));
		mPaint.setColor(Color.DKGRAY);
		canvas.drawLine(mContent.left, mContent.top, mContent.left, mContent.bottom, mPaint);
		canvas.drawLine(mContent.left, mContent.bottom, mContent.right, mContent.bottom, mPaint);

		drawXLabels(canvas, g, textSize, labelsTop, labelsBottom);
		drawLegend(canvas, textSize, legendRight, legendBelow);

		// Description, bottom right.
		if (mDescription != null && mDescription.length() > 0) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			mPaint.setTypeface(null);
			mPaint.setTextAlign(Paint.Align.RIGHT);
			canvas.drawText(mDescription, getWidth() - getPaddingRight() - dp(4), getHeight() - getPaddingBottom() - dp(4), mPaint);
		}

		drawMarker(canvas, max, g);
	}

	private void drawXLabels(Canvas canvas, float[] g, float textSize, boolean top, boolean bottom) {
		List<String> labels = mData.getXVals();
		if (labels.isEmpty() || !(top || bottom)) {
			return;
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.BLACK);
		mPaint.setTypeface(mXLabels.getTypeface());
		mPaint.setTextAlign(Paint.Align.CENTER);
		// Skip labels so neighbours keep the requested number of characters between them.
		float widest = 0;
		for (String s : labels) {
			widest = Math.max(widest, mPaint.measureText(String.valueOf(s)));
		}
		float space = mPaint.measureText("M") * mXLabels.getSpaceBetweenLabels();
		int every = Math.max(1, (int) Math.ceil((widest + space) / Math.max(1f, g[0])));
		for (int i = 0; i < labels.size(); i += every) {
			float x = mContent.left + i * g[0] + (mXLabels.isCenterXLabelsEnabled() ? g[0] / 2f : 0);
			String s = String.valueOf(labels.get(i));
			if (bottom) {
				canvas.drawText(s, x, mContent.bottom + textSize + dp(3), mPaint);
			}
			if (top) {
				canvas.drawText(s, x, mContent.top - dp(3), mPaint);
			}
		}
	}

	private void drawLegend(Canvas canvas, float textSize, boolean right, boolean below) {
		if (!right && !below) {
			return;
		}
		mPaint.setTypeface(mLegend.getTypeface());
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL);
		float box = textSize;
		float x = right ? mContent.right + dp(8) : mContent.left;
		float y = right ? mContent.top : getHeight() - getPaddingBottom() - dp(4) - box;
		for (BarDataSet set : mData.getDataSets()) {
			mPaint.setColor(set.getColor());
			canvas.drawRect(x, y, x + box, y + box, mPaint);
			mPaint.setColor(Color.BLACK);
			String label = String.valueOf(set.getLabel());
			canvas.drawText(label, x + box + dp(4), y + box - dp(1), mPaint);
			if (right) {
				y += box + dp(6);
			} else {
				x += box + dp(12) + mPaint.measureText(label);
			}
		}
	}

	private void drawMarker(Canvas canvas, float max, float[] g) {
		if (mMarkerView == null || mHighlightSet < 0) {
			return;
		}
		List<BarDataSet> sets = mData.getDataSets();
		if (mHighlightSet >= sets.size() || mHighlightEntry >= sets.get(mHighlightSet).getEntryCount()) {
			return;
		}
		BarEntry e = sets.get(mHighlightSet).getEntry(mHighlightEntry);
		RectF r = barRect(mHighlightSet, e, max, g);
		mMarkerView.draw(canvas, r.centerX(), r.top, e, mHighlightSet);
	}

	// ---- touch ----

	/**
	 * A tap on a bar highlights it and shows the marker view there; a tap elsewhere clears it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mData == null || event.getAction() != MotionEvent.ACTION_UP || mContent.width() <= 0) {
			return true;
		}
		float max = axisMax();
		float[] g = barGeometry();
		mHighlightSet = -1;
		mHighlightEntry = -1;
		List<BarDataSet> sets = mData.getDataSets();
		for (int s = 0; s < sets.size(); s++) {
			for (int i = 0; i < sets.get(s).getEntryCount(); i++) {
				RectF r = barRect(s, sets.get(s).getEntry(i), max, g);
				if (event.getX() >= r.left && event.getX() <= r.right && event.getY() >= mContent.top
						&& event.getY() <= mContent.bottom) {
					mHighlightSet = s;
					mHighlightEntry = i;
				}
			}
		}
		invalidate();
		return true;
	}
}
