/*
 * Integer code for creating an arc from a start point plus a radius and angle.
 */
package com.AltaRex.ilip.gisbook.results.constant;

public interface ArcCreateMethod {
	
	/**起点-半径角*/
	public static final int METHOD_BEGIN_POINT_RADIUS_ANGLE  = 0;
	

}
