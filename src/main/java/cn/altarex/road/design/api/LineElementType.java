package cn.altarex.road.design.api;

/**
 * Codes start at 1. Arc (2) and transition curve (3) match the CrossingPointType codes.
 */
public interface LineElementType {
	/**直线*/
	public static final int TYPE_STRAIGHT_LINE = 1;
	/**圆弧*/
	public static final int TYPE_ARC = 2;
	/**过渡曲线*/
	public static final int TYPE_TRANSITION_CURVE = 3;
}
