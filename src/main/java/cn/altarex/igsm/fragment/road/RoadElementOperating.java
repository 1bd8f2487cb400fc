package cn.altarex.igsm.fragment.road;

/**
 *
 * Description: 道路元素编辑方式接口
 *
 */
public interface RoadElementOperating<T> {

	/** 插入操作 */
	int ACTION_ID_INSERT = 2;
	
	/** 编辑操作 */
	int ACTION_ID_EDIT = 1;
	
	/** 删除操作 */
	int ACTION_ID_DELETE = 0;
	
	/**
	 * Removes t. LineElementListFragment does this through a server request and then reloads.
	 */
	public void delete(T t);
}
