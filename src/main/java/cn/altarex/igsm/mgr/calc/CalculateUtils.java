/*
 * Perpendicular distance from a point to the infinite line through two points, with all three
 * points first passed through Point.swapAxis.
 */
package cn.altarex.igsm.mgr.calc;

import cn.altarex.coord.Point;
import cn.altarex.igsm.mgr.survey.LineUtil;

import com.AltaRex.framework.entity.LineTO;

public class CalculateUtils {
	
	public static final double calculatePointToLineDistance(Point p, Point lineBeginPnt, Point lineEndPnt) {
		Point point = Point.swapAxis(p);
		LinearEquation eq = LinearEquation.calculateParameter(Point.swapAxis(lineBeginPnt), Point.swapAxis(lineEndPnt));
		double A = eq.A, B = eq.B, C = eq.C;
	
		// Uses |Ax + By + C| / sqrt(A² + B²). For A=1, B=-1, C=0 and point (1,0) this gives 1/√2 ≈
		// 0.707. Coincident line points give 0/0, which is NaN.
		return Math.abs(Math.abs(point.getX() * A + point.getY() * B + C) / Math.sqrt(A * A + B * B));
	}
	
	public static final double calculatePointToLineDistance(Point p, LineTO line) {
		return calculatePointToLineDistance(p, LineUtil.getBeginPoint(line), LineUtil.getEndPoint(line));
	}
	
}
