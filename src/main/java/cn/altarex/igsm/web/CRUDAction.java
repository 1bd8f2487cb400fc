/*
 * Generic save, delete and query calls. Each one builds a URL from a fixed operation name and its
 * parameters, then hands it to HttpUtil.request together with the caller's callback.
 */
package cn.altarex.igsm.web;

import android.support.v4.util.ArrayMap;

import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;

import java.util.Map;

/**
 * @title CRUDAction.java
 * 
 * @description CRUD操作抽象类
 *
 */
public abstract class CRUDAction extends Action {
	
	public <T> void saveData(T data, WebRequestCallback<?> callback) throws Exception {
		Map<String, Object> params = getParameterMap();
		// The whole object is serialized to JSON and travels in the query string, so large data
		// gives long URLs.
		params.put("params", JSONUtil.toJSONString(data));
		HttpUtil.request(getBaseURL("saveData", params).toString(), callback);
	}
	
	public void deleteData(int id, WebRequestCallback<?> callback) throws Exception {
		Map<String, Object> params = getParameterMap();
		params.put("id", id);
		HttpUtil.request(getBaseURL("deleteData", params).toString(), callback);
	}
	
	public void queryPageData(int pageNo, int pageSize, Map<String, Object> parameterMap, WebRequestCallback<?> callback) {
		// A supplied map is reused, so the caller's map gains pageNo and pageSize. A null map gets
		// a fresh one.
		Map<String, Object> params = getParameterMap(parameterMap);
		params.put("pageNo", pageNo);
		params.put("pageSize", pageSize);
		HttpUtil.request(getBaseURL("queryPageData", params).toString(), callback);
	}
	
	public void queryData(Map<String, Object> parameterMap, WebRequestCallback<?> callback) {
		// The map is passed through unchanged; a null map adds nothing after "&", leaving a
		// trailing separator.
		HttpUtil.request(getBaseURL("queryData", parameterMap).toString(), callback);
	}
	
	Map<String, Object> getParameterMap() {
		// A new empty map on each call, so saveData and deleteData never share parameters.
		return new ArrayMap<String, Object>();
	}
	
	Map<String, Object> getParameterMap(Map<String, Object> oldParams) {
		return oldParams == null ? getParameterMap() : oldParams;
	}
	
}
