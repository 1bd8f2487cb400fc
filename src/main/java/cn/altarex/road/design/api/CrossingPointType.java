/*
 * Integer codes for crossing point kinds: start 0, arc 2, transition curve 3, end 4.
 */
package cn.altarex.road.design.api;

public interface CrossingPointType {
	/**起点*/
	public static final int TYPE_START_POINT = 0;
	/**圆弧与直线交点*/
	public static final int TYPE_ARC = 2;
	/**缓和曲线与直线交点*/
	public static final int TYPE_TRANSITION_CURVE = 3;
	/**终点*/
	public static final int TYPE_END_POINT = 4;
}
