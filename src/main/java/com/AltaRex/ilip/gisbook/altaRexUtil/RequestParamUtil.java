/*
 * Converts request parameter strings to primitives; null or empty numeric input becomes 0, and
 * malformed numbers throw.
 */
package com.AltaRex.ilip.gisbook.altaRexUtil;

public class RequestParamUtil {

	public static int valueToInt(String value) {
		return (value != null && !"".equals(value))?Integer.parseInt(value):0;
	}
	public static double valueToDouble(String value) {
		return (value != null && !"".equals(value))?Double.parseDouble(value):0;
	}
	/**
	 * Gives true only for "true" in any letter case; null or any other text gives false.
	 */
	public static boolean valueToBoolean(String value) {
		return Boolean.valueOf(value);
	}

}
