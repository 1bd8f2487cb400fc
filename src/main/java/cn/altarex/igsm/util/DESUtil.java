/*
 * Encrypts fastjson trees in place by replacing values with encrypted strings, sending each string
 * to DES with the fixed DEFAULT_SEED key. encrypt(JSON) dispatches to the object or array variant.
 * Arrays recurse into nested JSON, while objects turn every value into a string first. decrypt
 * handles the object case only.
 */
package cn.altarex.igsm.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * DES加密、解密工具类
 */
public class DESUtil {

	public static final String DEFAULT_SEED = "20151225";

	/**
	 * 加密方法
	 *
	 * @param json 要加密的对象
	 * @return JSONObject /JSONArray 加密后的对象
	 */
	public static JSON encrypt(JSON json) {
		// Anything that is neither a JSONObject nor a JSONArray, including null, is returned
		// unchanged.
		if (json instanceof JSONObject) {
			json = encrypt((JSONObject) json);
		} else if (json instanceof JSONArray) {
			json = encrypt((JSONArray) json);
		}
		return json;
	}

	/**
	 * 加密方法
	 *
	 * @param json 要加密的对象
	 * @return JSONArray 加密后的对象
	 */
	private static JSON encrypt(JSONArray json) {

		for (int i = 0; i < json.size(); i++) {
			Object e = json.get(i);
			// Nested JSON recurses and null stays null; any other element, for example the number
			// 5, becomes encrypt("5").
			Object o = e instanceof JSON ? encrypt((JSON) e) : (e == null ? null : encrypt(String.valueOf(e)));
			// The array is changed in place, and the same instance is returned.
			json.set(i, o);
		}

		return json;
	}


	/**
	 * 直接加密字符串
	 */
	public static String encrypt(String value) {
			return DES.encrypt(DEFAULT_SEED, value);
	}

	/**
	 * 直接解密字符串
	 */
	private static String decrypt(String value) throws Exception {
			return DES.decrypt(DEFAULT_SEED, value);
	}

	/**
	 * 加密方法
	 *
	 * @param value 要加密的对象
	 * @return JSONObject 加密后的字符串
	 */
	public static JSONObject encrypt(JSONObject value) {

		if (value != null) {
				Set<Map.Entry<String, Object>> set = value.entrySet();
				Iterator<Map.Entry<String, Object>> it = set.iterator();
				while (it.hasNext()) {
					Map.Entry<String, Object> ent = it.next();
					String key = ent.getKey();
					// Every value is converted with String.valueOf, so a null becomes the text
					// "null" and a nested object becomes its JSON text before it is encrypted.
					value.put(key, encrypt(String.valueOf(ent.getValue())));
				}
				return value;
		}

		return null;
	}

	/**
	 * 解密方法
	 *
	 * @param value 要解密的对象
	 * @return JSONObject 解密后的字符串
	 */
	public static JSONObject decrypt(JSONObject value) throws Exception {

		// value must not be null. A decryption failure propagates out mid-loop, leaving the keys
		// already visited decrypted in the caller's object.
		Set<Map.Entry<String, Object>> set = value.entrySet();
		Iterator<Map.Entry<String, Object>> it = set.iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> ent = it.next();
			String key = ent.getKey();
			value.put(key, decrypt(String.valueOf(ent.getValue())));
		}
		return value;
	}
}
