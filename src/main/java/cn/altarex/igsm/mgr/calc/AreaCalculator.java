/*
 * Wraps a DataContainer of survey points and computes the area and perimeter of the polygon they
 * form, in list order. Edits are delegated to the wrapped container, except that single-point adds
 * skip points already present.
 */
package cn.altarex.igsm.mgr.calc;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.List;

public class AreaCalculator implements DataContainer<View_feature_pointTO> {
	
	private DataContainer container;
	
	public AreaCalculator(DataContainer container) {
		this.container = container;
	}

	@Override
	public void clear() {
		container.clear();
	}

	@Override
	public boolean add(View_feature_pointTO pnt) {
		return container.contains(pnt) ? false : container.add(pnt);
	}

	@Override
	public void addAll(List<View_feature_pointTO> points) {
		container.addAll(points);
	}
	
	public boolean add(LineTO line) {
		// The container must be an AreaCalculatorDataContainer or the cast throws. Line endpoints
		// added this way bypass the duplicate check of add(pnt).
		return ((AreaCalculatorDataContainer) container).add(line);
	}

	@Override
	public List<View_feature_pointTO> getAll() {
		return container.getAll();
	}

	@Override
	public void remove(View_feature_pointTO pnt) {
		container.remove(pnt);
	}
	
	@Override
	public void remove(final int index) {
		container.remove(index);
	}

	@Override
	public boolean contains(View_feature_pointTO pnt) {
		return container.contains(pnt);
	}
	
	@Override
    public void add (final int i, final View_feature_pointTO item) {
        container.add(i, item);
    }
	
	/**
	 * 面积计算结果
	 */
	public void calculate( CalculateResult callback) {
		if (callback != null) {
    		Point[] pnts = new Point[getAll().size()];
    		getAll().toArray(pnts);
    		
    		// With no points, onError receives -1. One or two points still succeed with area 0,
    		// and a single point gives perimeter 0.
    		if (pnts == null || pnts.length == 0) {
    			callback.onError(-1);
    		} else {
    			double area = calculateArea(pnts);
    			double perimeter = calculatePerimeter(pnts);
    			List<View_feature_pointTO> points = getAll();
    			
    			callback.onSuccess(area, perimeter, points);
    		}
    	}
	}
	
	private double calculatePerimeter(Point[] pnts) {
		double perimeter = 0;
		if (pnts != null) {
			int len = pnts.length;
			if (len < 2) {
				perimeter = 0;
			} else {
				Point pnt = null;
				// Sums each edge to the next point and closes the ring from the last point back to
				// the first. For the unit square (0,0),(1,0),(1,1),(0,1) this gives 1+1+1+1 = 4.
				for (int i = 0; i< len; i++) {
					pnt = pnts[i];
					if (i == len - 1) {
						perimeter += Math.hypot(pnt.getX() - pnts[0].getX(), pnt.getY() - pnts[0].getY());
					} else {
						perimeter += Math.hypot(pnt.getX() - pnts[i + 1].getX(), pnt.getY() - pnts[i + 1].getY());
					}
				}
			}
		}
		
		return perimeter;
	}
	
	public static interface CalculateResult {
		public void onSuccess(double area, double perimeter, List<View_feature_pointTO> peakPoints);
		public void onError(int code);
	}
	
	private double calculateArea(Point[] pnts) {
		if (pnts == null || pnts.length < 3) {
			return 0;
		} else {
			double tempArea = 0;
			int len = pnts.length;
			// Fans triangles out from the first point and sums their cross products. For the same
			// square the two triangles give 1 and 1, so |2| / 2 = 1. The absolute value makes the
			// result independent of winding order.
			for (int i = 1; i < len - 1; i++) {
				tempArea += calculateTriangleArea(pnts[0], pnts[i], pnts[i + 1]);
			}
			
			return Math.abs(tempArea) / 2d;
		}
	}

	private double calculateTriangleArea(Point aPnt, Point bPnt, Point cPnt) {
		// Cross product of AB and AC, which is twice the signed triangle area.
		return (bPnt.getX() - aPnt.getX()) * (cPnt.getY() - aPnt.getY())
			- (bPnt.getY() - aPnt.getY()) * (cPnt.getX() - aPnt.getX());
	}
}
