/*
 * Wraps a fastjson JSONObject as the parameter view that action methods receive, reading each key
 * as a typed value with a fallback. Each one-argument getter delegates to its two-argument form,
 * passing null, 0 or false. All typed reads go through the same values object. The object-binding
 * methods hand fastjson either one key's string value or the whole object to convert.
 */
package cn.altarex.web;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public class JSONMap implements ParameterMap {
	/**
	 * Backing object shared by every read; toMap returns this same instance, so changes made
	 * through that map show up in later getter calls.
	 */
	private JSONObject values;

	public JSONMap(Map<String, ?> map) {
		// JSON.toJSON turns a Map into a JSONObject, which this cast relies on.
		values = (JSONObject) JSON.toJSON(map);
	}

	public JSONMap(JSONObject obj) {
		values = obj;
	}

	public JSONMap() {
		this(new JSONObject());
	}

	@Override
	public String getString(String key) {
		return getString(key, null);
	}

	@Override
	public String getString(String key, String defaultValue) {
		String retVal = values.getString(key);
		// A missing key falls back here; for example, getString("name", "x") returns "x" when name
		// is absent.
		return retVal != null ? retVal : defaultValue;
	}

	@Override
	public double getDoubleValue(String key) {
		return getDoubleValue(key, 0);
	}

	@Override
	public double getDoubleValue(String key, double defaultValue) {
		Double retVal = values.getDouble(key);
		return retVal != null ? retVal : defaultValue;
	}

	@Override
	public int getIntValue(String key) {
		return getIntValue(key, 0);
	}

	@Override
	public int getIntValue(String key, int defaultValue) {
		Integer retVal = values.getInteger(key);
		return retVal != null ? retVal : defaultValue;
	}

	@Override
	public <T> T getObject(String key, Class<T> clazz) {
		// The value at key is read as a string and parsed as JSON text, so the entry must hold
		// JSON rather than a plain value.
		return JSON.parseObject(getString(key), clazz);
	}
	@Override
	public <T> T parseObject(String key,TypeReference<T> typeReference){
		return JSON.parseObject(getString(key), typeReference);
	}
	
	@Override
	public <T> T getObject(Class<T> clazz) {
		// Binds the whole object onto a new instance of clazz, not a single key.
		return JSON.toJavaObject(values, clazz);
	}

	@Override
	public long getLongValue(String key) {
		return getLongValue(key, 0);
	}

	@Override
	public long getLongValue(String key, long defaultValue) {
		Long retVal = values.getLong(key);
		return retVal != null ? retVal.longValue() : defaultValue;
	}

	@Override
	public boolean getBooleanValue(String key) {
		return getBooleanValue(key, false);
	}

	@Override
	public boolean getBooleanValue(String key, boolean defaultValue) {
		Boolean retVal = values.getBoolean(key);
		return retVal != null ? retVal : defaultValue;
	}

	@Override
	public Map<String, Object> toMap() {
		return (Map<String, Object>) values;
	}

	
}
