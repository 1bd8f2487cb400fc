// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.MultiPath: the common base of
// Polyline and Polygon, a list of paths of x/y vertices.
package com.esri.core.geometry;

import java.util.Arrays;

public abstract class MultiPath extends Geometry {
	private static final long serialVersionUID = 1L;

	// Flat coordinate storage: x0, y0, x1, y1, ...
	private double[] mCoords = new double[16];
	private int mCount;
	// Start index of each path; a path runs to the next start or to the end.
	private int[] mPathStarts = new int[4];
	private int mPathCount;

	/**
	 * Starts a new path at the point; its coordinates are copied.
	 */
	public void startPath(Point point) {
		startPath(point.getX(), point.getY());
	}

	public void startPath(double x, double y) {
		if (mPathCount == mPathStarts.length) {
			mPathStarts = Arrays.copyOf(mPathStarts, mPathCount * 2);
		}
		mPathStarts[mPathCount++] = mCount;
		append(x, y);
	}

	/**
	 * Adds a segment from the last vertex to the point; starts a path if there is none.
	 */
	public void lineTo(Point point) {
		lineTo(point.getX(), point.getY());
	}

	public void lineTo(double x, double y) {
		if (mPathCount == 0) {
			startPath(x, y);
			return;
		}
		append(x, y);
	}

	private void append(double x, double y) {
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

	public int getPathCount() {
		return mPathCount;
	}

	public int getPathStart(int pathIndex) {
		return mPathStarts[pathIndex];
	}

	public int getPathEnd(int pathIndex) {
		return pathIndex + 1 < mPathCount ? mPathStarts[pathIndex + 1] : mCount;
	}

	@Override
	public boolean isEmpty() {
		return mCount == 0;
	}

	@Override
	public void setEmpty() {
		mCount = 0;
		mPathCount = 0;
	}

	/**
	 * Copies this path set into the other multipath.
	 */
	void copyTo(MultiPath target) {
		target.mCoords = Arrays.copyOf(mCoords, mCoords.length);
		target.mCount = mCount;
		target.mPathStarts = Arrays.copyOf(mPathStarts, mPathStarts.length);
		target.mPathCount = mPathCount;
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
