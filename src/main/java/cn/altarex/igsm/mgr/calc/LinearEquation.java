/*
 * Coefficients of the line Ax + By + C = 0 through two points.
 */
package cn.altarex.igsm.mgr.calc;

import cn.altarex.coord.Point;

public class LinearEquation {
	
	public double A, B, C; 
	
	public LinearEquation(double a, double b, double c) {
		A = a;
		B = b;
		C = c;
	}
	
	public static LinearEquation calculateParameter(Point p1, Point p2) {
		double A, B, C; 
		
		// Coincident points give all-zero coefficients.
		if(p2.getX() == p1.getX() && p2.getY() == p1.getY()) {
			A = 0;
			B = 0;
			C = 0;
		} else if(p2.getX() == p1.getX()) {
			A = 1;
			B = 0;
			C = -p2.getX();
		} else if(p2.getY() == p1.getY()) {
			A = 0;
			B = 1;
			C = -p2.getY();
		} else {
			// The general case fixes B at -1 with slope A. Points (0,1) and (2,5) give A = 2 and C
			// = 1, so 2x - y + 1 = 0.
			A = (p2.getY() - p1.getY()) / (p2.getX() - p1.getX());
			B = -1;
			C = p1.getY() - p1.getX() * A;
		}
		
		return new LinearEquation(A, B, C);
	}
}
