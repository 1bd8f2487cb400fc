// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.Envelope: an axis-aligned
// rectangle given by its minimum and maximum corners.
package com.esri.core.geometry;

public class Envelope extends Geometry {
	private static final long serialVersionUID = 1L;

	private double mXMin = Double.NaN;
	private double mYMin = Double.NaN;
	private double mXMax = Double.NaN;
	private double mYMax = Double.NaN;

	public Envelope() {
	}

	public Envelope(double xmin, double ymin, double xmax, double ymax) {
		setCoords(xmin, ymin, xmax, ymax);
	}

	/**
	 * Sets the corners, swapping them where min is above max.
	 */
	public void setCoords(double xmin, double ymin, double xmax, double ymax) {
		mXMin = Math.min(xmin, xmax);
		mXMax = Math.max(xmin, xmax);
		mYMin = Math.min(ymin, ymax);
		mYMax = Math.max(ymin, ymax);
	}

	public double getXMin() {
		return mXMin;
	}

	public double getYMin() {
		return mYMin;
	}

	public double getXMax() {
		return mXMax;
	}

	public double getYMax() {
		return mYMax;
	}

	public double getWidth() {
		return mXMax - mXMin;
	}

	public double getHeight() {
		return mYMax - mYMin;
	}

	public Point getCenter() {
		return new Point((mXMin + mXMax) / 2, (mYMin + mYMax) / 2);
	}

	/**
	 * Grows the envelope to hold the coordinate; NaN coordinates are ignored.
	 */
	public void merge(double x, double y) {
		if (Double.isNaN(x) || Double.isNaN(y)) {
			return;
		}
		if (isEmpty()) {
			mXMin = mXMax = x;
			mYMin = mYMax = y;
			return;
		}
		mXMin = Math.min(mXMin, x);
		mXMax = Math.max(mXMax, x);
		mYMin = Math.min(mYMin, y);
		mYMax = Math.max(mYMax, y);
	}

	@Override
	public Type getType() {
		return Type.ENVELOPE;
	}

	@Override
	public boolean isEmpty() {
		return Double.isNaN(mXMin) || Double.isNaN(mYMin) || Double.isNaN(mXMax) || Double.isNaN(mYMax);
	}

	@Override
	public void setEmpty() {
		mXMin = mYMin = mXMax = mYMax = Double.NaN;
	}

	@Override
	public Envelope copy() {
		Envelope e = new Envelope();
		e.mXMin = mXMin;
		e.mYMin = mYMin;
		e.mXMax = mXMax;
		e.mYMax = mYMax;
		return e;
	}

	@Override
	int vertexCount() {
		return isEmpty() ? 0 : 2;
	}

	@Override
	double vertexX(int index) {
		return index == 0 ? mXMin : mXMax;
	}

	@Override
	double vertexY(int index) {
		return index == 0 ? mYMin : mYMax;
	}

	@Override
	void setVertex(int index, double x, double y) {
		if (index == 0) {
			mXMin = x;
			mYMin = y;
		} else {
			mXMax = x;
			mYMax = y;
		}
		if (!isEmpty()) {
			setCoords(mXMin, mYMin, mXMax, mYMax);
		}
	}

	@Override
	public String toString() {
		return "Envelope[" + mXMin + ", " + mYMin + ", " + mXMax + ", " + mYMax + "]";
	}
}
