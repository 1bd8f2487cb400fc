/*
 * Gives concrete actions generic save, delete and paged-query entry points that SuperAction can
 * dispatch by name. Subclasses supply the entity class, the ManagerSupport and the queries.
 */
package cn.altarex.web.actions;

import cn.altarex.framework.ManagerSupport;
import cn.altarex.web.ParameterMap;
import cn.altarex.web.SuperAction;

import com.AltaRex.framework.entity.PageModel;
import com.alibaba.fastjson.JSON;

import java.util.List;

public abstract class CRUDAction extends SuperAction {
	public long saveData(ParameterMap parameterMap) throws Exception {
		// Converts all parameters to JSON and binds them onto the entity class, so parameter keys
		// must match its property names.
		return getManagerSupport().saveData(
				JSON.toJavaObject((JSON) JSON.toJSON(parameterMap.toMap()), getDataType()));
	}

	public long deleteData(ParameterMap parameterMap) throws Exception {
		// A missing id is read as 0.
		return getManagerSupport().deleteData(getDataType(), parameterMap.getIntValue("id"));
	}

	public <T> PageModel<T> queryPageData(ParameterMap parameterMap) throws Exception {
		// If pageNo or pageSize is missing, queryData receives 0 for it.
		return queryData(parameterMap.getIntValue("pageNo"),
				parameterMap.getIntValue("pageSize"), parameterMap);
	}

	protected abstract <T> Class<T> getDataType();

	protected abstract ManagerSupport getManagerSupport();

	protected abstract <T> PageModel<T> queryData(int pageNo, int pageSize,
			ParameterMap parameterMap) throws Exception;

	public abstract <T> List<T>  queryData(ParameterMap parameterMap) throws Exception;
}
