package cn.altarex.framework;

import com.AltaRex.framework.entity.PageModel;

import java.util.List;

/**
 * Service-level access to entity data. In ManagerSupportImpl, every method except queryOneData
 * forwards unchanged to a DaoSupport. queryOneData is built on the list query and keeps only its
 * first element. Return conventions follow the docs below. saveData returns the record ID, or -1
 * on error. deleteData returns 0 when it ran correctly. queryOneData returns null when nothing
 * matches. Filter and order arguments are raw SQL fragments such as "`id` = 100" and "`code` asc".
 * deleteData(Class) takes no filter of its own. Its implementation passes a null condition on to
 * the data layer, so what it removes depends on how that layer treats null.
 */
public interface ManagerSupport {
	/** 
	* @Title: queryData 
	* @Description: 查询结果集（单纯字段） 
	* @param @param clazz
	* @param @param id
	* @param @param containDeleted
	* @param @return
	* @param @throws Exception    参数 
	* @return T    返回类型 
	* @throws 
	*/
	<T> T queryData(final Class<T> clazz, final int id, boolean containDeleted) throws Exception;

	/** 
	* @Title: queryData 
	* @Description: 查询数据 
	* @param @param clazz 查询数据结构对应的实体类
	* @param @param strWhere 过滤条件，如：“`id` = 100”
	* @param @param groupBy 分组条件，如：”`code`" 
	* @param @param orderBy 排序条件，如：”`code` asc“
	* @param @return
	* @param @throws Exception    参数 
	* @return List<T>    返回类型 
	* @throws 
	*/
	<T> List<T> queryData(Class<T> clazz, String strWhere, String groupBy, String orderBy) throws Exception;
	
	/** 
	* @Title: queryData 
	* @Description: 查询数据 
	* @param @param clazz
	* @param @param id
	* @param @return
	* @param @throws Exception 
	* @return T    返回类型 
	* @throws 
	*/
	<T> T queryData(final Class<T> clazz, final int id) throws Exception;
	
	/** 
	* @Title: queryData 
	* @Description: 查询所有数据 
	* @param @param clazz
	* @param @return
	* @param @throws Exception    参数 
	* @return List<T>    返回类型 
	* @throws 
	*/
	<T> List<T> queryData(final Class<T> clazz) throws Exception;
	
	/** 
	* @Title: queryData 
	* @Description: 查询数据，分页 
	* @param @param clazz
	* @param @param pageNo
	* @param @param pageSize
	* @param @return
	* @param @throws Exception    参数 
	* @return PageModel<T>    返回类型 
	* @throws 
	*/
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize) throws Exception;
	
	/** 
	* @Title: queryData 
	* @Description: 查询数据，分页
	* @param @param clazz
	* @param @param pageNo
	* @param @param pageSize
	* @param @param strWhere
	* @param @param orderBy
	* @param @return
	* @param @throws Exception    参数 
	* @return PageModel<T>    返回类型 
	* @throws 
	*/
	<T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderBy)  throws Exception;
	
	/** 
	* @Title: queryData 
	* @Description: 查询数据 
	* @param @param clazz
	* @param @param strWhere
	* @param @param orderBy
	* @param @return
	* @param @throws Exception    参数 
	* @return List<T>    返回类型 
	* @throws 
	*/
	<T> List<T> queryData(final Class<T> clazz, String strWhere, String orderBy) throws Exception;
	
	/**
	 * 查询唯一数据 </br>
	 * 
	 * @param clazz
	 *            查询数据结构对应的实体类
	 * @param strWhere
	 *            过滤条件，如：“`id` = 100”
	 * @param orderBy
	 *            排序条件，如：”`code` asc“
	 * @return 查询结果，为空时没数据
	 * @throws Exception
	 */
	<T> T queryOneData(final Class<T> clazz, String strWhere, String orderBy) throws Exception;
	
	/** 
	 * @Title: recordCount 
	* @Description: 查询数据记录数 
	* @param @param clazz 查询数据结构对应的实体类
	* @param @param strWhere 过滤条件，如：“`id` = 100”
	* @param @param orderBy 排序条件，如：”`code` asc“
	* @param @return
	* @param @throws Exception    参数 
	* @return long    返回类型 
	* @throws 
	*/
	<T> long recordCount(final Class<T> clazz, String strWhere, String orderBy) throws Exception;
	
	/** 
	* @Title: saveData 
	* @Description: 保存数据
	* @param @param data 待保存数据
	* @param @return
	* @param @throws Exception   此记录的ID，保存出错时返回 -1
	* @return long    返回类型 
	* @throws 
	*/
	<T> long saveData(T data) throws Exception;
	
	/** 
	 * @param <T> 
	 * @Title: saveData 
	* @Description: 保存数据 
	* @param @param data 待保存数据
	* @param @param clazz 数据结构对应的实体类
	* @param @return
	* @param @throws Exception 
	* @return long 此记录的ID，保存出错时返回 -1
	* @throws 
	*/
	<T> long saveData(List<T> data, Class<T> clazz) throws Exception;
	
	/** 
	* @Title: deleteData 
	* @Description: 删除数据
	* @param @param data 待删除数据，包括id字段，才能获取到删除的是数据库中的哪条数据
	* @param @return
	* @param @throws Exception
	* @return long    删除是否成功标志，=0，表示执行正确
	* @throws 
	*/
	<T> long deleteData(T data) throws Exception;
	
	<T> long deleteData(Class<T> clazz)throws Exception;
	<T> long deleteData(Class<T> clazz, int id)throws Exception;
}
