package com.AltaRex.framework.util;

import java.util.Locale;

public class TextUtil {

	/**
	 * <p>Description: 字符串转换去除两边空格，转化为小写，把空格转为下划线 </p>
	 * @param name 要转换的字符串
	 * @return 转换后的字符串
	 * @NAME formatToLowerAndSpanceReplaceUnderline
	 */
	public static String formatToLowerAndSpanceReplaceUnderline(String name){
		// Locale.ROOT keeps lowercasing independent of the device locale. Only spaces become
		// underscores, each one separately: " My  Name " gives "my__name".
		return name == null ? null : name.trim().toLowerCase(Locale.ROOT).replaceAll(" ", "_");
	}
	
	/**
	 * 判断字符串是否为空
	 * <p>Description:
	 * </p>
	 * @param value 要转换的字符串
	 * @return 是否为空
	 * @NAME isEmpty
	 */
	public static boolean isEmpty(Object value){
		if(value == null)return true;
		// Whitespace-only text does not count as empty.
		return "".equals(value.toString());
	}

	/**
	 * <p>Description: 值为1时返回true,否则为false</p>
	 * @param val
	 * @return 
	 * @NAME getBooleanOfIntStr
	 */
	public static boolean getBooleanOfIntStr(Object val){
		boolean result = false;
		if(val != null && !"".equals(val.toString())){
			try{
				// parseInt accepts "01" as 1 but rejects " 1", so padded text gives false.
				result = Integer.parseInt(val.toString()) == 1;
			}catch(NumberFormatException e){
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * <p>Description:将正确的布尔值转为1 </p>
	 * @param val
	 * @return 
	 * @NAME getIntOfBoolean
	 */
	public static int getIntOfBoolean(boolean val){
		return val ? 1 : 0;
	}

	/**
	 * <p>Description: 获取对象的字符串值，不为空时调用toString()，为空时返回空字符串</p>
	 * @param val
	 * @return 
	 * @NAME getObjectStringValue
	 */
	public static String getObjectStringValue(Object val){
		return val == null ? "" : val.toString();
	}

	/**
	 * <p>Description: 对象转化为int类型的数字</p>
	 * @param val
	 * @return 
	 * @NAME parseInteger
	 */
	public static int parseInteger(Object val){
		// Empty or unparsable input, including "1.5", gives 0.
		int i = 0;
		if(!isEmpty(val)){
			if(val instanceof Integer){
				i = (Integer) val;
			}else{
				try{
					i = Integer.parseInt(val.toString());
				}catch(NumberFormatException e){
					e.printStackTrace();
				}
			}
		}
		return i;
	}

	/**
	 * <p>Description: 对象转化为double类型的数字</p>
	 * @param val
	 * @return 
	 * @NAME parseDouble
	 */
	public static double parseDouble(Object val){
		double value = 0;
		if(!isEmpty(val)){
			if(val instanceof Double){
				value = (Double) val;
			}else{
				// Integer and Long are converted directly. Other types are parsed from toString,
				// and failures give 0.
				if((val instanceof Integer) || (val instanceof Long)){
					value = ((Number) val).doubleValue();
				}else{
					try{
						value = Double.parseDouble(val.toString());
					}catch(NumberFormatException e){
						e.printStackTrace();
					}
				}
			}
		}
		return value;
	}
}
