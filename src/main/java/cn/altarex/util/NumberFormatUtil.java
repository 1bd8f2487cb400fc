/*
 * Formats numbers as fixed-width text through DecimalFormat with Locale.ROOT, so the decimal
 * separator is always "." whatever the default locale. Patterns are built from zero runs made by
 * getZeroStr, which pad integer parts and fix the number of decimals. When the platform's
 * NumberFormat is not a DecimalFormat, String.valueOf is used instead.
 */
package cn.altarex.util;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public class NumberFormatUtil {

    /**
     * 格式化整型数
     * 
     * @param value 整型数
     * @param scale 数值长度,非负数
     * @return
     * @throws IllegalArgumentException 若数值长度为负数
     */
    public static String format(int value, int scale) throws IllegalArgumentException {
       if (0 > scale) {
            throw new IllegalArgumentException("Length can not be negative!");
        }
       
       // Scale 0 means plain String.valueOf with no padding.
       String s = scale == 0 ? String.valueOf(value) : "";
       if (scale != 0) {
           NumberFormat f = NumberFormat.getInstance(Locale.ROOT);
           if (f instanceof DecimalFormat) {
               DecimalFormat df = (DecimalFormat) f;
               df.setDecimalSeparatorAlwaysShown(true);
               // A pattern of scale zeros pads the value to at least that many digits, e.g.
               // format(5, 2) gives "05".
               df.applyPattern(getZeroStr(scale).toString());
               s = df.format(value);
           } else {
               s = String.valueOf(value);
           }
       }
        
        return s;
    }

	public static String formatNormalDouble(double value) throws Exception {
		// Uses three decimals and at least one integer digit, so 0.1234 gives "0.123" and 2.5
		// gives "2.500".
		return format(value,3);
	}

	public static String formatNormalDouble(String doubleVal) throws Exception {
		double d=Double.parseDouble(doubleVal);
		return formatNormalDouble(d);
	}

	/**
	 * 格式化Double型
	 * 
	 * @param value 浮点型数
	 * @param decScale 小数点后有效数字位数,非负数
	 * @return
	 * @throws IllegalArgumentException 若数值长度为负数
	 */
	public static String format(double value,int decScale) throws IllegalArgumentException{
	    return format(value, 0, decScale);
	}

	/**
     * 格式化Double型
     * 
     * @param value 浮点型数
     * @param intScale 整数部分数值长度,负数没有意义<br>
     * <ul>
     *  <li><b>value</b>为负数，格式化后的字符串包含负号(-)</li>
     *  <li><b>intScale</b>比实际整数位数少<br>
     *     当<b>intScale</b>为0或负数时，默认为1
     *  </li>
     *  <li><b>intScale</b>比实际整数位数多<br>
     *     实际整数位数前补0
     *  </li>
	 * </ul>
	 * <p><b>举例:</b><br>
	 * 适用于精确到米的大地坐标格式化
	 * <blockquote>
	 * <pre>
	 * String x = format(50000009.9356, 8, 3);
	 * sout(x);
	 * 输出:50000009.936
	 * </pre>
	 * </blockquote>
     * @param decScale 小数点后有效数字位数,非负数<br>
     * 当 <b>decScale</b>为0时，格式化结果为整数
     * @return
     */
    public static String format(double value, int intScale, int decScale) {
        if (0 > decScale) {
            throw new IllegalArgumentException("Length can not be negative!");
        }

        String s = null;
        if (decScale == 0) {
            // With no decimals the value is cast to int, which truncates toward zero, so 3.9 gives
            // "3" and -3.9 gives "-3".
            s = String.valueOf((int) value);
        } else {
            StringBuilder sb = new StringBuilder();
            // Builds the pattern from zero runs, e.g. intScale 2 and decScale 5 give "00.00000",
            // so 3.14159 formats as "03.14159".
            sb.append(getZeroStr(intScale <= 0 ? 1 : intScale)).append(".").append(getZeroStr(decScale));
            NumberFormat f = NumberFormat.getInstance(Locale.ROOT);
            if (f instanceof DecimalFormat) {
                DecimalFormat df = (DecimalFormat) f;
                df.setDecimalSeparatorAlwaysShown(true);
                df.applyPattern(sb.toString());
                s = df.format(value);
            } else {
                s = String.valueOf(value);
            }
        }
        return s;
    }
    
    /**
     * Returns len zeros, or an empty builder when len is 0 or negative.
     */
    private static StringBuilder getZeroStr(int len) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) {
            sb.append("0");
        }
        return sb;
    }
}
