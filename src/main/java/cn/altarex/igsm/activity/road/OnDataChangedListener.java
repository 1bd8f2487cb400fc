package cn.altarex.igsm.activity.road;

/**
 * @Description:数据修改事件监听
 */
public interface OnDataChangedListener {
	
	/** 属性发生改变时调用的方法 */
	public void onChanged();
}
