/*
 * Integer codes, numbered from zero, that tell horizontal straight lines, inclined straight lines
 * and arcs apart.
 */
package com.AltaRex.ilip.gisbook.results.constant;

public interface LineType {

	/**水平直线*/
	public static final int TYPE_HORIZONTAL_STRAIGHT_LINE = 0;
	/**倾斜直线*/
	public static final int TYPE_STRAIGHT_LINE = 1;
	/**圆弧*/
	public static final int TYPE_ARC = 2;
}
