/*
 * Integer codes for building a straight line either from two points or from a start point, azimuth
 * and distance.
 */
package com.AltaRex.ilip.gisbook.results.constant;

public interface StraightLineCreateMethod {

	/**两点*/
	public static final int METHOD_TWO_POINT  = 0;
	/**起点-方位角-距离*/
	public static final int METHOD_BEGIN_POINT_AZIMUTH_DISTANCE  = 1;
}
