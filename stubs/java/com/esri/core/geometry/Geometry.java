// Stand-in for ArcGIS Runtime for Android 10.2 com.esri.core.geometry.Geometry: the base of the
// plain-Java geometry classes the map layers build.
package com.esri.core.geometry;

import java.io.Serializable;

/**
 * Base of all geometries. Each subclass keeps its coordinates in Java fields.
 */
public abstract class Geometry implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Geometry kinds, each with its own distinct int value.
	 */
	public enum Type {
		UNKNOWN(0), POINT(1), LINE(2), ENVELOPE(3), MULTIPOINT(4), POLYLINE(5), POLYGON(6);

		private final int mValue;

		Type(int value) {
			mValue = value;
		}

		public int value() {
			return mValue;
		}
	}

	public abstract Type getType();

	public abstract boolean isEmpty();

	public abstract void setEmpty();

	/**
	 * A geometry is valid when it is not empty and all its coordinates are finite.
	 */
	public boolean isValid() {
		if (isEmpty()) {
			return false;
		}
		int n = vertexCount();
		for (int i = 0; i < n; i++) {
			if (!Double.isFinite(vertexX(i)) || !Double.isFinite(vertexY(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * A deep copy, used by the layers so that later changes to the caller's object do not move a
	 * stored graphic.
	 */
	public abstract Geometry copy();

	/**
	 * The bounding envelope; empty for an empty geometry.
	 */
	public Envelope queryEnvelope() {
		Envelope env = new Envelope();
		int n = vertexCount();
		for (int i = 0; i < n; i++) {
			env.merge(vertexX(i), vertexY(i));
		}
		return env;
	}

	// Vertex access shared by the projection, drawing and hit-testing code.
	abstract int vertexCount();

	abstract double vertexX(int index);

	abstract double vertexY(int index);

	abstract void setVertex(int index, double x, double y);
}
