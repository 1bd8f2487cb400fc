/*
 * Converts between fastjson trees, maps and Java objects. The map builders take their key list
 * from a class's public static String constants, such as a JSONKeys nested class. They copy those
 * keys from each JSON object, putting null where a key is missing. The remaining methods are thin
 * wrappers over fastjson parse, convert and serialize calls, plus a reflection dump of an object's
 * public fields.
 */
package cn.altarex.igsm.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class JSONUtil {

	/**
	 * 将JSONObject转换为Map
	 * 
	 * @param clazz
	 *            和JSONObject相对应的java类型
	 * @param json
	 *            JSONObject/json数据
	 * @return 结果对象
	 */
	public static final Map<String, Object> JSONObjectToMap(Class clazz, Object json) throws Exception {
		if (json == null) {
			return null;
		}
		// json.toString() is parsed, so both JSON text and an existing fastjson tree work;
		// malformed text throws from fastjson.
		JSONObject jsonObj = JSON.parseObject(json.toString());
		return JSONObjectToMap(clazz, jsonObj);
	}

	/**
	 * 将JSONObject转换为Map
	 * 
	 * @param clazz
	 *            和JSONObject相对应的java类型
	 * @param jsonObj
	 *            JSONObject
	 * @return 结果对象
	 */
	public static final Map<String, Object> JSONObjectToMap(Class clazz, JSONObject jsonObj) throws Exception {
		Map<String, Object> objMap = new HashMap<String, Object>();
		String key;
		Object value;
		// getFields returns public fields, including inherited ones, in no guaranteed order.
		// field.get(clazz) suits static fields, and each must hold a String, or the cast throws
		// ClassCastException.
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			// Names starting with ACT_, in any letter case, are action keys and are left out of
			// the map.
			if (field.getName().toUpperCase(Locale.ROOT).startsWith("ACT_"))
				continue;
			key = (String) field.get(clazz);
			value = null;
			try {
				// If jsonObj is null, the NullPointerException is caught here, so the result still
				// holds every key with a null value; a missing key also yields null.
				value = jsonObj.get(key);
			} catch (Exception e) {
				e.printStackTrace();
			}
			objMap.put(key, value);
		}
		return objMap;
	}

	/**
	 * 将JSONArray转换为Map的List
	 * 
	 * @param clazz
	 *            和JSONObject相对应的java类型
	 * @param json
	 *            JSONArray或json数据
	 * @return 结果对象
	 */
	public static final List<Map<String, Object>> JSONArrayToList(Class clazz, String json) throws Exception {
		JSONArray jsonArr = JSON.parseArray(json);
		return JSONArrayToList(clazz, jsonArr);
	}

	/**
	 * 将JSONArray转换为Map的List
	 * 
	 * @param clazz
	 *            和JSONObject相对应的java类型
	 * @param jsonArr
	 *            JSONArray
	 * @return 结果对象
	 */
	public static final List<Map<String, Object>> JSONArrayToList(Class clazz, JSONArray jsonArr) throws Exception {
		List<Map<String, Object>> objList = new ArrayList<Map<String, Object>>();
		Object obj;
		Map<String, Object> objMap;
		for (int i = 0; i < jsonArr.size(); i++) {
			obj = jsonArr.get(i);
			// Each element must be a JSON object; a string or number element throws
			// ClassCastException.
			objMap = JSONObjectToMap(clazz, (JSONObject) obj);
			objList.add(objMap);
		}
		return objList;
	}

	/**
	 * 将JSONArray转换为List<String>
	 * 
	 * @param json
	 *            JSONArray或json数据
	 * @return 结果对象
	 */
	public static final List<String> JSONArrayToList(String json) throws Exception {
		JSONArray jsonArr = JSON.parseArray(json);
		List<String> list = new ArrayList<>();
		for (int i = 0; i < jsonArr.size(); i++) {
			// getString turns each element into text, so [1,"a"] gives "1" and "a".
			list.add(jsonArr.getString(i));
		}
		return list;
	}

	/**
	 * 将对象集合转换为JSONArray
	 * 
	 * @param list
	 *            结果对象
	 * @return JSONArray数据
	 */
	public static final JSONArray ListToJSONArray(List<?> list) throws Exception {
		if (list == null)
			return null;
		JSONArray jsonArr = new JSONArray();
		JSONObject jsonObj;
		int len = list.size();
		for (int i = 0; i < len; i++) {
			// A null element becomes a null entry, so the output keeps the input length and order.
			jsonObj = objectToJSONArray(list.get(i));
			jsonArr.add(jsonObj);
		}
		return jsonArr;
	}

	/**
	 * 将变量的公共字段转换为JSONObject
	 * 
	 * @param value
	 *            变量
	 * @return JSONObject
	 */
	public static final JSONObject objectToJSONArray(Object value) throws Exception {
		// Despite the name, the result is a JSONObject keyed by field name, holding every public
		// field of the value's class, including static and inherited ones.
		if (value == null)
			return null;
		JSONObject obj = new JSONObject();
		Class clazz = value.getClass();
		Object val;
		Field[] fields = clazz.getFields();
		for (Field field : fields) {
			field.setAccessible(true);
			String key = field.getName();// 获取属性的名字
			val = field.get(value);
			obj.put(key, val);
		}
		return obj;
	}

	public static final <T> T parseObject(String json, Class<T> clazz) {
		return JSON.parseObject(json, clazz);
	}

	/**
	 * jsonObject must already be a fastjson JSON instance; otherwise the cast throws
	 * ClassCastException.
	 */
	public static final <T> T toJavaObject(Object jsonObject, Class<T> clazz) {
		JSON json = (JSON) jsonObject;
		return JSON.toJavaObject(json, clazz);
	}

	public static final <T> List<T> parseArray(String text, Class<T> clazz) {
		return JSON.parseArray(text, clazz);
	}

	/**
	 * JSON字段转换
	 */
	public static final String toJSONString(Object object, SerializerFeature... features) {
		return JSON.toJSONString(object, features);
	}

	/**
	 * 将JSONBaen的List转换为JavaBean List
	 */
	public static final <T> List<T> toJavaList(List<?> jsonList, Class<T> clazz) {
		JSON json;
		// jsonList must not be null, and each element must be a fastjson JSON instance.
		int len = jsonList.size();
		List<T> list = new ArrayList<T>(len);
		for(int i = 0 ; i<len ; i++){
			json=(JSON)jsonList.get(i);
             list.add(JSON.toJavaObject(json, clazz));
		}
			
		 return list;
	}

	/**
	 * 将JSONBaen的List转换为JavaBean List
	 */
	public static final <T> List<T> toJavaList(JSONArray jsonArr, Class<T> clazz) {
		JSON json;

		List<T> list = null;
		// Unlike the List variant, a null array gives null rather than throwing.
		if(jsonArr != null) {
			int len = jsonArr.size();
			list = new ArrayList<T>(len);
			for (int i = 0; i < len; i++) {
				json = (JSON) jsonArr.get(i);
				list.add(JSON.toJavaObject(json, clazz));
			}
		}
		return list;
	}

	public static JSONObject parseObject(String  text){
		return JSON.parseObject(text);
	}

	public static Object toJSON(Object javaObject){
		return JSON.toJSON(javaObject);
	}

	public static Map toMap(Object javaObject){
		// The object is first turned into a fastjson tree, then that tree into a Map. The cast
		// needs the object to serialize as a JSON object, so a list or a string argument throws
		// ClassCastException.
		return JSON.toJavaObject((JSONObject) JSON.toJSON(javaObject),Map.class);
	}
}
