package cn.altarex.igsm.activity.road;

/**
 * 缓存管理接口
 *
 */
interface CacheManager {
	
	/**
	 * 是否需要保存缓存内容
	 */
	public boolean isNeedSave();
	
	/**
	 * 缓存内容被保存之后回调
	 */
	public void dataSaved();
	
	/**
	 * 当缓存内容发生改变时被回调
	 */
	public void dataChanged();
	
}
