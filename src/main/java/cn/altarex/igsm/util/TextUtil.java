/*
 * Static helpers that turn loosely typed values into strings, booleans, ints and doubles. Null and
 * a value whose toString() is empty are treated alike, and the parsers fall back to false or 0
 * instead of throwing. isEmpty is the shared emptiness test that the parsers call first.
 */
package cn.altarex.igsm.util;

import java.util.Locale;

public class TextUtil {

	public static boolean isEmpty(Object value) {
		// A non-null object counts as empty when its toString() gives the empty string, so an
		// empty StringBuilder is empty too.
		return value == null ? true : "".equals(value.toString());
	}

	/**
	 * 1 --true
	 * 0 --false
	 */
	public static boolean getBooleanOfIntStr(Object val) {
		boolean result = false;
		if (val != null && !"".equals(val.toString())) {
			try {
				// Only the value 1 gives true, so "2" and "-1" give false, while "true" fails
				// parsing, prints a stack trace and also gives false.
				result = Integer.parseInt(val.toString()) == 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 1 --true
	 * 0 --false
	 */
	public static int getIntOfBoolean(boolean val) {
		return val ? 1 : 0;
	}

	public static String getObjectStringValue(Object val) {
		return val == null ? "" : val.toString();
	}

	public static int parseInteger(Object val) {
		int result = 0;
		if (!TextUtil.isEmpty(val)) {
			if (val instanceof Integer) {
				result = (Integer) val;
			} else {
				try {
					// A Long goes through its string form; "3.5" fails parseInt here, so the
					// result stays 0.
					result = Integer.parseInt(val.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	/**
	 * Falls back to 0 on null, empty or unparsable input. Integer and Long values are converted
	 * directly.
	 */
	public static double parseDouble(Object val) {
		double value = 0;
		if (!TextUtil.isEmpty(val)) {
			if (val instanceof Double) {
				value = (Double) val;
			} else if (val instanceof Integer || val instanceof Long)
				value = ((Number) val).doubleValue();
			else {
				try {
					value = Double.parseDouble(val.toString());
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
		}
		return value;
	}


	/**
	 * 将输入的字符串进行转换为下划线，并转换为小写
	 * 1、将所有的空格、"-"、"("变为下划线"_"
	 * 2、去除字符串末尾的")"
	 * 3、将所有字符转换成小写
	 * @param str 需要进行操作的字符串
	 * @return 进过修改后的字符串
	 */
	public static String formatSpaceToUnderlineAndLowerCase(String str) {
		// Lowercasing runs before the replacements, and a null str throws. Example: " Grid
		// (North)" trims to "Grid (North)", lowercases to "grid (north)", becomes "grid__north)"
		// and then "grid__north".
		return str.trim().toLowerCase(Locale.ROOT).replaceAll(" |\\-|\\(", "_").replaceAll("\\)$", "");
	}

}
