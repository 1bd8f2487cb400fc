/*
 * Holds static state shared across the program and a few conversion helpers. The shared state is
 * the native data interface handle, a command map, two WebSocket lists, and the project and
 * database paths. Every caller reads and writes the same field instances: comDll starts as null,
 * and both paths stay null until something assigns them. fastjson handles object serialisation and
 * JSON-to-map conversion, while org.json builds the code/res reply envelope. The pinyin helper
 * turns Chinese text into toneless pinyin, and getSetMethodName derives a JavaBean setter name
 * from a field name.
 */
package com.AltaRex.ilip.constant;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 常量类
 */
public class SysConstant {
    // ComNav数据接口
    public static AltaRexGisBookDll comDll = null;
    //订阅
    public static Map<Integer, String> cmdMap = new HashMap<Integer, String>();
    // WebSocket连接列表
    public static List<WebSocketUtil> webSocketWorkList = new ArrayList<WebSocketUtil>();
    /**
     * A separate list from webSocketWorkList, so a connection held in one list is not reached
     * through the other.
     */
    public static List<WebSocketUtil> cmdWebSocketWorkList = new ArrayList<WebSocketUtil>();
    //项目路径
    public static String projectPath;
    // 项目DataBase路径
    public static String dbPath;

    // json转换
    public static String toJsonStr(Object obj) throws Exception {
        // fastjson serialises through the object's getters and leaves out null-valued fields by
        // default.
        return JSON.toJSONString(obj);
    }

    // json转换
    public static String setJsonResult(int resultCode, JSONArray resultData) {
        // Builds {"code": resultCode, "res": resultData}. If a put throws, the stack trace is
        // printed and the partial object is still returned. A null resultData leaves out "res",
        // because org.json's put removes a key when given null.
        JSONObject json = new JSONObject();
        try {
            json.put("code", resultCode);
            json.put("res", resultData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Converts each char to toneless pinyin, taking the first reading when a char has several. A
     * char with no pinyin, such as "A", is copied unchanged, so "路A" becomes the pinyin of 路
     * followed by "A". A null input yields an empty buffer.
     */
    public static StringBuffer chineseToPinyin(String chineseStr) {
        HanyuPinyinOutputFormat outputFormat = new HanyuPinyinOutputFormat();
        outputFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuffer codeBuffer = new StringBuffer();
        if (chineseStr != null) {
            char[] strArr = chineseStr.toCharArray();
            for (int i = 0; i < strArr.length; i++) {
                try {
                    String[] pinyinArr = PinyinHelper.toHanyuPinyinStringArray(strArr[i], outputFormat);
                    if (pinyinArr != null) {
                        codeBuffer.append(pinyinArr[0]);
                    } else {
                        codeBuffer.append(strArr[i]);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    // When a char throws, it contributes nothing to the result, and the loop
                    // continues with the next char.
                    e.printStackTrace();
                }
            }
        }
        return codeBuffer;
    }

    /**
     * Uppercases the first char under Locale.ENGLISH, so a Turkish default locale cannot change
     * 'i' into a dotted capital I. For example, "name" becomes "setName". A null or empty input is
     * returned as it is.
     */
    public static String getSetMethodName(String fieldName) {
        if (fieldName == null || fieldName.length() == 0) {
            return fieldName;
        }
        return "set" +
                fieldName.substring(0, 1).toUpperCase(Locale.ENGLISH) +
                fieldName.substring(1);
    }

    /**
     * <b>函数名：</b>castJSONToMap(<br/>
     *
     * @param <T>    Value值类型
     * @param jsnStr JSON字符串
     * @param clazz  Value类
     * @return JSON转Map
     */
    public static final <T> Map<String, T> castJSONToMap(String jsnStr, Class<T> clazz) {
        // Parses the text into a fastjson object, then hands it to the object overload for the
        // per-key conversion.
        com.alibaba.fastjson.JSONObject jsnObj = JSON.parseObject(jsnStr);

        return castJSONToMap(jsnObj, clazz);
    }

    /**
     * <b>函数名：</b>castJSONToMap(<br/>
     *
     * @param <T>     Value值类型
     * @param jsnObj  JSON结构体
     * @param valType Value类
     * @return JSON转Map
     */
    public static final <T> Map<String, T> castJSONToMap(com.alibaba.fastjson.JSONObject jsnObj, Class<T> valType) {
        Map<String, T> objMap;

        // A null object gives a null map, not an empty one, so callers must check for null.
        if (jsnObj == null) {
            objMap = null;
        } else {
            Set<String> keySet = jsnObj.keySet();
            T val;

            objMap = new HashMap<String, T>();

            // getObject converts each value to valType. For example, {"n":"1"} with Integer.class
            // maps "n" to 1. The keys end up in a HashMap, so the order of the JSON keys is not
            // kept.
            for (String key : keySet) {
                val = jsnObj.getObject(key, valType);

                objMap.put(key, val);
            }
        }

        return objMap;
    }
}
