/*
 * Keeps survey points in an ArrayList and offers list-style adding, removing and lookup, plus a
 * search for the point at given coordinates.
 */
package cn.altarex.igsm.fragment;

import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.ArrayList;
import java.util.List;

public class CollectionPointContainer implements PointContainer{

	private List<View_feature_pointTO> points;

	/**
	 * Scans the points in list order over an array copy. It returns the first point whose L is
	 * within 1e-10 of x and whose B is within 1e-10 of y, or null when the list is empty or
	 * nothing matches.
	 */
	public View_feature_pointTO getNearPoint(double xCoordinate, double yCoordinate) {
		if (!points.isEmpty()) {
			int len = points.size();
			View_feature_pointTO[] pnts = new View_feature_pointTO[len];
			points.toArray(pnts);
			for (int i = 0; i < len; i++) {
				View_feature_pointTO to = pnts[i];
				if ((to.getB() == yCoordinate && to.getL() == xCoordinate) ||
						(Math.abs(to.getB() - yCoordinate) < TOLERANCE &&
								Math.abs(to.getL() - xCoordinate) < TOLERANCE)) {
					return to;
				}
			}
			return null;
		}
		return null;
	}

	private static final double TOLERANCE = 1e-10;

	public CollectionPointContainer() {
		points = new ArrayList<View_feature_pointTO>();
	}

	@Override
	public void clear() {
		points.clear();
	}

	@Override
	public boolean add(View_feature_pointTO pnt) {
		return points.add(pnt);
	}

	@Override
	public void addAll(List<View_feature_pointTO> points) {
		this.points.addAll(points);
	}

	/**
	 * Returns the backing list itself, so changes made through it change this container.
	 */
	@Override
	public List<View_feature_pointTO> getAll() {
		return points;
	}

	/**
	 * Removes the first element equal to pnt; the int overload below removes by position instead.
	 */
	@Override
	public void remove(View_feature_pointTO pnt) {
		points.remove(pnt);
	}

	@Override
	public void remove(int index) {
		points.remove(index);
	}

	@Override
	public boolean contains(View_feature_pointTO pnt) {
		return points.contains(pnt);
	}

	@Override
	public void add(int i, View_feature_pointTO item) {
		points.add(i, item);
	}
}
