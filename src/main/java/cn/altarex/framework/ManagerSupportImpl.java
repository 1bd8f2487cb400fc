/*
 * Implements the manager interface by forwarding calls to a DaoSupport that each instance creates
 * once as a JDBCSupport, with caching optional. Subclasses inherit every query, save, delete and
 * count operation. Only queryOneData adds logic of its own: it reduces a filtered, ordered list
 * query to its first row.
 */
package cn.altarex.framework;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.entity.PageModel;

import java.util.List;

public abstract class ManagerSupportImpl implements ManagerSupport {
	private DaoSupport daoSpt;
	/**
	 * The no-argument form turns caching off.
	 */
	public ManagerSupportImpl() {
		this(false);
	}
	
	public ManagerSupportImpl(boolean useCache) {
		daoSpt = new JDBCSupport(useCache);
	}

	@Override
	public <T> long saveData(T data) throws Exception {
		return daoSpt.saveData(data);
	}

	@Override
	public <T> long saveData(List<T> data, Class<T> clazz) throws Exception {
		return daoSpt.saveData(data, clazz);
	}

	@Override
	public <T> long deleteData(Class<T> clazz) throws Exception {
		// A null literal cannot bind to int, so this call goes to the overload that takes a String
		// filter, with null as strWhere.
		return daoSpt.deleteData(clazz, null);
	}
	
	@Override
	public <T> long deleteData(T data) throws Exception {
		return daoSpt.deleteData(data);
	}

	@Override
	public <T> long deleteData(Class<T> clazz, int id) throws Exception {
		return daoSpt.deleteData(clazz, id);
	}

	@Override
	public <T> T queryData(Class<T> clazz, int id) throws Exception {
		return daoSpt.queryData(clazz, id);
	}
	
	@Override
	public <T> T queryData(final Class<T> clazz, final int id, boolean containDeleted) throws Exception {
		return daoSpt.queryData(clazz, id, containDeleted);
	}
	
	@Override
	public <T> T queryOneData(Class<T> clazz, String strWhere, String orderBy) throws Exception {
		// This calls this class's own queryData, so a subclass that overrides it also changes this
		// lookup.
		List<T> dataList = queryData(clazz, strWhere, orderBy);
		T t = null;
		// A null or empty list gives null; otherwise the first row is returned, so rows [a, b]
		// give a.
		if (dataList != null && !dataList.isEmpty()) {
			t = dataList.get(0);
		}
		return t;
	}

	@Override
	public <T> List<T> queryData(Class<T> clazz) throws Exception {
		return daoSpt.queryData(clazz);
	}
	
	@Override
	public <T> List<T> queryData(Class<T> clazz, String strWhere, String orderBy) throws Exception {
		return daoSpt.queryData(clazz, strWhere, orderBy);
	}
	
	@Override
	public <T> List<T> queryData(Class<T> clazz, String strWhere, String groupBy, String orderBy) throws Exception {
		return daoSpt.queryData(clazz, strWhere, groupBy, orderBy);
	}
	
	@Override
	public <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize) throws Exception {
		return daoSpt.queryData(clazz, pageNo, pageSize);
	}

	@Override
	public <T> PageModel<T> queryData(Class<T> clazz, int pageNo, int pageSize, String strWhere, String orderBy)
			throws Exception {
		return daoSpt.queryData(clazz, pageNo, pageSize, strWhere, orderBy);
	}

	@Override
	public <T> long recordCount(Class<T> clazz, String strWhere, String orderBy) throws Exception {
		return daoSpt.recordCount(clazz, strWhere, orderBy);
	}
}
