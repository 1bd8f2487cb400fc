package cn.altarex.road.design.api;

/**要素方位*/
public interface LineElementOrientation {
	/**左偏*/
	public static final int LEFT = 0;
	/**右偏*/
	public static final int RIGHT = 1;
}
