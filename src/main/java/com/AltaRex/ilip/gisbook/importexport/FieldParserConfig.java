/*
 * Maps field names to formatters that turn stored values into export text and decode that text
 * back. The registry is one static map, filled by the constructor, which the static config
 * instance runs during class initialisation. getFormatter looks a field up by its exact name. Each
 * formatter pairs format, used on export, with decode, used on import, and is shared through its
 * static instance field.
 */
package com.AltaRex.ilip.gisbook.importexport;

import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.util.DateUtil;
import cn.altarex.util.DegreeConvertUtil;
import cn.altarex.util.NumberFormatUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class FieldParserConfig {
    
    /**
     * Static, so every new FieldParserConfig writes the same entries again into this one shared
     * map instead of building its own.
     */
    private static Map<String, FieldValueFormatter<?>> formatters = new HashMap<String, FieldValueFormatter<?>>();
    
    /**
     * Must stay after the formatters field: static fields initialise in textual order, and this
     * constructor puts entries into that map.
     */
    private static FieldParserConfig config = new FieldParserConfig();
    
    public static FieldParserConfig getConfig() {
        return config;
    }
    
    /**
     * 步骤：构造对字段的解析类 注册该解析类 在Manage 中获取该解析类 调用解析方法进行解析
     */
    public FieldParserConfig() {
        
        // 经纬度解析格式化类
        formatters.put("b", LatLotFormatter.instance);
        formatters.put("l", LatLotFormatter.instance);
        // azimuth and gradien use the same DMS conversion as the coordinate fields b and l; keys
        // must match field names exactly, including the spelling gradien.
        formatters.put("azimuth", LatLotFormatter.instance);
        formatters.put("gradien", LatLotFormatter.instance);
        
        // 里程转桩号解析格式化类
        formatters.put("bmileage", MileageToStakeNoFormatter.instance);
        
        // All three time fields export with the default pattern yyyy/MM/dd HH:mm:ss.
        formatters.put("starttime", DatetimeFormatter.instance);
        formatters.put("endtime", DatetimeFormatter.instance);
        formatters.put("time", DatetimeFormatter.instance);
    }
    
    public FieldValueFormatter<?> getFormatter(final String field) {
        // Returns null for a field with no registered formatter, so callers need their own
        // fallback.
        return formatters.get(field);
    }
    
    public static class MileageToStakeNoFormatter implements FieldValueFormatter<String> {
        
        public final static MileageToStakeNoFormatter instance = new MileageToStakeNoFormatter();
        
        @Override
        public String format(final Object obj) throws Exception {
            // The cast needs a Double; a non-null value of any other type, an Integer included,
            // throws ClassCastException.
            return StakeNoUtil.getStakeNoByMileage((Double) obj);
        }
        
        @Override
        public Object decode(final String value) throws Exception {
            return StakeNoUtil.getMileageByStakeNo(value);
        }
    }
    
    public static class DoubleFormatter implements FieldValueFormatter<String> {
        
        public final static DoubleFormatter instance = new DoubleFormatter();
        /**
         * Decimal places used by format: 3 unless the second constructor sets another value.
         */
        int scale = 3;
        
        public DoubleFormatter() {
        }
        
        public DoubleFormatter(int scale) {
            this.scale = scale;
        }
        
        @Override
        public Object decode(String value) throws Exception {
            
            // On failure the stack trace is printed and an Integer 0 is returned, while a
            // successful parse returns a Double; null text also ends here, because parseDouble
            // throws on it.
            Number number = 0;
            try {
                number = Double.parseDouble(value);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return number;
        }
        
        @Override
        public String format(final Object obj) throws Exception {
            // Only Double values are rounded to scale; anything else goes through String.valueOf,
            // so an Integer 5 gives "5" and null gives "null".
            return obj instanceof Double ? NumberFormatUtil.format((Double) obj, scale) : String.valueOf(obj);
        }
        
    }
    
    public static class ScaleDoubleFormatter extends DoubleFormatter {
        /**
         * Shared instance with 14 decimal places instead of the default 3.
         */
        public static final ScaleDoubleFormatter instance = new ScaleDoubleFormatter(14);
        
        public ScaleDoubleFormatter(int scale) {
            super(scale);
        }
    }
    
    public static class LatLotFormatter implements FieldValueFormatter<String> {
        
        public final static LatLotFormatter instance = new LatLotFormatter();
        
        @Override
        public String format(final Object obj) throws Exception {
            
            // Takes a Double directly, or anything whose string form parses: the String "116.5" or
            // an Integer 30 gives 30.0. For null, unboxing fails, then parsing "null" fails, and
            // that parse error is rethrown.
            double val = 0.0;
            try {
                val = (Double) obj;
            } catch (Exception e) {
                try {
                    val = Double.parseDouble(String.valueOf(obj));
                } catch (Exception ee) {
                    throw ee;
                }
            }
            return DegreeConvertUtil.degreeFormatToDMS1(val);
        }
        
        @Override
        public Object decode(final String value) throws Exception {
            return DegreeConvertUtil.DMSToDegree(value);
        }
    }
    
    public static class DatetimeFormatter implements FieldValueFormatter<String> {
        
        public final static DatetimeFormatter instance = new DatetimeFormatter();
        /**
         * Protected so subclasses can change the export pattern; decode does not use it.
         */
        protected String pattern = "yyyy/MM/dd HH:mm:ss";
        
        public DatetimeFormatter() {
        }
        
        public DatetimeFormatter(String pattern) {
            this.pattern = pattern;
        }
        
        @Override
        public String format(Object obj) throws Exception {
            String val;
            // Values that are not Dates, such as already formatted text or null, pass through
            // String.valueOf, so null exports as "null".
            if (obj instanceof Date) {
                Date value = (Date) obj;
                // A fresh SimpleDateFormat per call means the shared instance holds none, since
                // SimpleDateFormat objects are not meant for concurrent use.
                val = new SimpleDateFormat(pattern).format(value);
            } else
                val = String.valueOf(obj);
            return val;
        }
        
        @Override
        public Object decode(String value) throws Exception {
            // Decoding ignores pattern and leaves reading the text to DateUtil.parse.
            return DateUtil.parse(value);
        }
    }
    
    public static class IntegerFormatter implements FieldValueFormatter<Integer> {
        
        public final static IntegerFormatter instance = new IntegerFormatter();
        
        @Override
        public Integer format(final Object obj) throws Exception {
            // Numbers are truncated toward zero, so 3.9 becomes 3.
            if (obj instanceof Number)
                return ((Number) obj).intValue();
            // Other values are parsed as a double and truncated, so the string "7.8" gives 7;
            // unparsable text, and null through the caught NullPointerException, give 0.
            Integer val = 0;
            try {
                val = (int) Double.parseDouble(obj.toString());
            } catch (Exception e) {

            }
            return val;
        }
        
        @Override
        public Object decode(final String value) throws Exception {
            // Unlike format, decode is strict: "7.8" or empty text throws NumberFormatException.
            return Integer.valueOf(value);
        }
    }
    
    /**
     * format turns a stored value into its export form of type O, and decode reads exported text
     * back into a value.
     */
    static public interface FieldValueFormatter<O> {
        
        public O format(final Object obj) throws Exception;
        
        public Object decode(final String value) throws Exception;
    }
}
