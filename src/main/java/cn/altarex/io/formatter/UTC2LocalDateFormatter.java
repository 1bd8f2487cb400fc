/*
 * Formats dates stored in UTC as local-time text and decodes local-time text back into UTC dates.
 * The single shared instance is meant to be used as a field formatter.
 */
package cn.altarex.io.formatter;

import cn.altarex.util.DateUtil;

import com.AltaRex.ilip.gisbook.importexport.FieldParserConfig;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *UTC日期转本地时区
 */
public class UTC2LocalDateFormatter extends FieldParserConfig.DatetimeFormatter{

    /**
     * Shared instance; the class keeps no state of its own besides the inherited pattern.
     */
    public static final UTC2LocalDateFormatter instance = new UTC2LocalDateFormatter();

    @Override
    public String format(Object value) throws Exception {
        String result = "";
        // A null value yields an empty string rather than an error.
        if (value == null) {
            result = "";
        } else if (value instanceof Date){
            result = format2Local((Date) value);
        } else if (value instanceof String) {
            // String input is parsed by DateUtil first, so it goes through the same UTC-to-local
            // conversion as a Date.
            result = format2Local(DateUtil.parse((String) value));
        } else {
            // Any other type is rejected instead of being formatted through toString.
            throw new IllegalArgumentException("format value type is not java.util.Date or String");
        }
        return result;
    }

    /**
     * UTC时间转本地时间
     */
    private String format2Local(Date value){
        // 默认为UTC时间
        Date val = DateUtil.UTCToLocal(value);
        // A new SimpleDateFormat is built for each call from the inherited pattern, so the shared
        // instance holds no formatter object between calls.
        return new SimpleDateFormat(pattern).format(val);
    }

    @Override
    public Object decode(String value) throws Exception {
        // This reverses format: the text is read as local time and turned into a UTC Date.
        return DateUtil.localToUTC(DateUtil.parse(value));
    }
}
