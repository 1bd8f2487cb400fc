package cn.altarex.framework;

import cn.altarex.database.DeleteMark;

import com.AltaRex.framework.entity.PageModel;

import java.util.List;

/**
 * Contract for the data layer. ManagerSupportImpl uses a JDBCSupport as its implementation. The
 * strWhere, groupBy and orderBy arguments are SQL fragments written like the examples in the docs,
 * such as "`id` = 100" and "`code` asc", with backtick-quoted column names. They are passed as
 * text; nothing in this interface checks them. The overloads differ only by argument shape. The
 * int id forms return one record, the String forms return lists, and the pageNo/pageSize forms
 * return a PageModel. Return codes do not share one meaning. saveData gives the record ID, or -1
 * on error. deleteData gives 0 when it ran correctly. ManagerSupportImpl.deleteData(Class) passes
 * a null strWhere to deleteData(Class, String), so implementations must accept null there.
 */
public interface DaoSupport extends DeleteMark {
	/**
	 * Shared failure code. It equals the -1 the saveData docs give for a failed save, so a -1 from
	 * those methods is an error, never a record ID.
	 */
	int EXECUTE_ERROR_CODE = -1;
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
	* @Description: 查询结果集（单纯字段） 
	* @param @param clazz 查询数据结构对应的实体类
	* @param @param strWhere 过滤条件，如：“`id` = 100”
	* @param @param orderBy 排序条件，如：”`code` asc“
	* @param @param columns 待查询字段名; 可为空，表示只查询表中定义的字段
	* @param @return
	* @param @throws Exception    参数 
	* @return List<T>    返回类型 
	* @throws 
	*/
	<T> List<T> queryData(final Class<T> clazz, String strWhere, String orderBy, final String ...columns) throws Exception;
	
	/** 
	 * @Title: queryData
	 * @Description: 查询结果集（单纯字段）
	 * @param @param clazz
	 * @param @param strWhere
	 * @param @param groupBy
	 * @param @param orderBy
	 * @param @param columns
	 * @param @return
	 * @param @throws Exception    参数
	 * @return List<T>    返回类型
	 * @throws
	 */
	<T> List<T> queryData(final Class<T> clazz, String strWhere, String groupBy, String orderBy,
			final String... columns) throws Exception;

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
	* @Description: 查询数据 
	* @param @param clazz 查询数据结构对应的实体类
	* @param @param strWhere 过滤条件，如：“`id` = 100”
	* @param @return
	* @param @throws Exception    参数 
	* @return List<T>    返回类型 
	* @throws 
	*/
	<T> List<T> queryData(final Class<T> clazz, String strWhere) throws Exception;
	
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
	 * @Title: recordCount 
	* @Description: 查询数据记录数 
	* @param @param clazz 查询数据结构对应的实体类
	* @param @param strWhere 过滤条件，如：“`id` = 100”
	* @param @return
	* @param @throws Exception    参数 
	* @return long    返回类型 
	* @throws 
	*/
	<T> long recordCount(final Class<T> clazz, String strWhere, String groupBy) throws Exception;
	/** 
	 * @Title: recordCount 
	* @Description: 统计记录数 
	* @param @param clazz
	* @param @param strWhere
	* @param @param groupBy
	* @param @return
	* @param @throws Exception 
	* @return long 
	* @throws 
	*/
	<T> long recordCountJDBC(final Class<T> clazz, String strWhere, String groupBy) throws Exception;
	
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
	* @Title: saveData 
	* @Description: 保存数据 
	* @param @param useTransaction
	* @param @param sql 保存的SQL语句，多个SQL语句之间用[;]分隔; 参考：INSERT INTO `dicdetail` (`id`, `dicid`, `dickey`, `dicvalue`) VALUES ('1', '1', '1990', '1990'); INSERT INTO `dicdetail` (`id`, `dicid`, `dickey`, `dicvalue`) VALUES ('2', '1', '1991', '1991');
	* @param @return
	* @return long 插入的 SQL语句列表中第一条SQL语句插入后记录ID；小于1表示所有的SQL语句执行出错
	*/
	long saveData(boolean useTransaction, String sql) throws Exception;
	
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

	/**
	 * Takes the same useTransaction and sql pair as saveData(boolean, String). That method
	 * documents several statements in one string, separated by semicolons.
	 */
	long execSQL(boolean useTransaction, String sql) throws Exception;;
	<T> long deleteData(Class<T> clazz, int id)throws Exception;;
	<T> long deleteData(Class<T> clazz, String strWhere)throws Exception;;
}
