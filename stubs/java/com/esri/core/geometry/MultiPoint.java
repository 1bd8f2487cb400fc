// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.MultiPoint: an ordered set of
// points.
package com.esri.core.geometry;

import java.util.Arrays;

public class MultiPoint extends Geometry {
	private static final long serialVersionUID = 1L;

	private double[] mCoords = new double[16];
	private int mCount;

	public MultiPoint() {
	}

	/**
	 * Adds a copy of the point's coordinates.
	 */
	public void add(Point point) {
		add(point.getX(), point.getY());
	}

	public void add(double x, double y) {
		if (mCount * 2 + 2 > mCoords.length) {
			mCoords = Arrays.copyOf(mCoords, mCoords.length * 2);
		}
		mCoords[mCount * 2] = x;
		mCoords[mCount * 2 + 1] = y;
		mCount++;
	}

	public int getPointCount() {
		return mCount;
	}

	public Point getPoint(int index) {
		if (index < 0 || index >= mCount) {
			throw new IndexOutOfBoundsException("point " + index + " of " + mCount);
		}
		return new Point(mCoords[index * 2], mCoords[index * 2 + 1]);
	}

	@Override
	public Type getType() {
		return Type.MULTIPOINT;
	}

	@Override
	public boolean isEmpty() {
		return mCount == 0;
	}

	@Override
	public void setEmpty() {
		mCount = 0;
	}

	@Override
	public MultiPoint copy() {
		MultiPoint m = new MultiPoint();
		m.mCoords = Arrays.copyOf(mCoords, mCoords.length);
		m.mCount = mCount;
		return m;
	}

	@Override
	int vertexCount() {
		return mCount;
	}

	@Override
	double vertexX(int index) {
		return mCoords[index * 2];
	}

	@Override
	double vertexY(int index) {
		return mCoords[index * 2 + 1];
	}

	@Override
	void setVertex(int index, double x, double y) {
		mCoords[index * 2] = x;
		mCoords[index * 2 + 1] = y;
	}
}
