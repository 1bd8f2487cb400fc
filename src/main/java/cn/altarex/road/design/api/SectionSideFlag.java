package cn.altarex.road.design.api;

/**左右侧标志*/
public interface SectionSideFlag {
	/**左侧*/
	public static final int LEFT_SIDE = 0;
	/**右侧*/
	public static final int RIGHT_SIDE = 1;
}
