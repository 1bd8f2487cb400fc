/*
 * Shared push-message type codes and the payload key for the day count; ClientMessageDecoder
 * switches on these codes.
 */
package cn.altarex.framework.pushdata;

public interface PushDataType {

	/**
	 * 推送数据类型key，receiver功能过期数据
	 */
	public static final String KEY_DAY = "day";

	/**
	 * 推送数据类型，receiver功能过期日期
	 */
	public static final int TYPE_RECEIVER_FUNCTION_EXPIRATION_DATE = 1;

	/**
	 * 推送数据类型，服务基站发生改变的数据
	 */
	public static final int TYPE_BASE_STATION_CHANGED = 2;

	/**
	 * 推送数据类型，当前任务
	 */
	public static final int TYPE_CURRENT_TASK_CHANGED = 3;
}
