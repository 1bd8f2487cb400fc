package cn.altarex.igsm.util;

public interface DateType {

	/**
	 * Y:full year M:month d:day
	 */
	public static final int TEXT_LONG_DATE = 3;
	/**
	 * Y:full year M:month d:day H:24-hours m:minute s:second
	 */
	public static final int TEXT_LONG_DATETIME = 4;
	/**
	 * Y:full year M:month d:day H:24-hours m:minute s:second S:millisecond
	 */
	public static final int TEXT_LONG_TIMESTAMP = 5;

}
