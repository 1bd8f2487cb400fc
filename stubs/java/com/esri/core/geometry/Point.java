// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.Point: an x/y point, empty
// (NaN) until coordinates are given.
package com.esri.core.geometry;

public class Point extends Geometry {
	private static final long serialVersionUID = 1L;

	private double mX = Double.NaN;
	private double mY = Double.NaN;

	public Point() {
	}

	public Point(double x, double y) {
		mX = x;
		mY = y;
	}

	public double getX() {
		return mX;
	}

	public double getY() {
		return mY;
	}

	public void setX(double x) {
		mX = x;
	}

	public void setY(double y) {
		mY = y;
	}

	public void setXY(double x, double y) {
		mX = x;
		mY = y;
	}

	@Override
	public Type getType() {
		return Type.POINT;
	}

	@Override
	public boolean isEmpty() {
		return Double.isNaN(mX) || Double.isNaN(mY);
	}

	@Override
	public void setEmpty() {
		mX = Double.NaN;
		mY = Double.NaN;
	}

	@Override
	public Point copy() {
		return new Point(mX, mY);
	}

	@Override
	int vertexCount() {
		return isEmpty() ? 0 : 1;
	}

	@Override
	double vertexX(int index) {
		return mX;
	}

	@Override
	double vertexY(int index) {
		return mY;
	}

	@Override
	void setVertex(int index, double x, double y) {
		mX = x;
		mY = y;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Point)) {
			return false;
		}
		Point p = (Point) o;
		return Double.compare(mX, p.mX) == 0 && Double.compare(mY, p.mY) == 0;
	}

	@Override
	public int hashCode() {
		return Double.hashCode(mX) * 31 + Double.hashCode(mY);
	}

	@Override
	public String toString() {
		return "Point[" + mX + ", " + mY + "]";
	}
}
