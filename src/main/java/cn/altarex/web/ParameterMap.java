/*
 * Reads request parameters by key as strings, numbers, booleans or bound objects, and each typed
 * getter has a twin that takes an explicit fallback. JSONMap implements this interface and is what
 * SuperAction passes to action methods.
 */
package cn.altarex.web;

import com.alibaba.fastjson.TypeReference;

import java.util.Map;

public interface ParameterMap {
	String getString(String key);

	String getString(String key, String defaultValue);

	double getDoubleValue(String key);

	double getDoubleValue(String key, double defaultValue);

	int getIntValue(String key);

	int getIntValue(String key, int defaultValue);

	<T> T getObject(String key, Class<T> clazz);
	
	<T> T parseObject(String key,TypeReference<T> typeReference);

	<T> T getObject(Class<T> clazz);

	long getLongValue(String key);

	long getLongValue(String key, long defaultValue);

	boolean getBooleanValue(String key);

	boolean getBooleanValue(String key, boolean defaultValue);

	Map<String, Object> toMap();
}
