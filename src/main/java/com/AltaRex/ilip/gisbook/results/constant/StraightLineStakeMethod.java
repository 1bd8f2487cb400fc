/*
 * Integer codes 0 to 5 that choose a stakeout mode for a straight line: on the line, by point
 * number on the line, two points and distance, offset distance, offset angle, or spacing stake by
 * stake.
 */
package com.AltaRex.ilip.gisbook.results.constant;

public interface StraightLineStakeMethod {

	/**在线上*/
	public static final int METHOD_ON_LINE  = 0;
	/**线上测点号放样*/
	public static final int METHOD_ONLINE_STAKE_NO  = 1;
	/**两点-距离*/
	public static final int METHOD_TWO_POINT_DISTANCE  = 2;
	/**偏距放样*/
	public static final int METHOD_OFFSET_DISTANCE  = 3;
	/**偏角放样*/
	public static final int METHOD_OFFSET_ANGLE  = 4;
	/**逐桩间距放样*/
	public static final int METHOD_SEGMENTS = 5;
}
