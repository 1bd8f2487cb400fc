package cn.altarex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Date text as the database and the native engine write it, "yyyy-MM-dd HH:mm:ss.SSS" in the
 * default time zone, and the UTC/local shifts of com.AltaRex.framework.util.DateUtil.
 * format and parse round-trip.
 */
public class DateUtil {

	public static final String PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

	// the forms cn.altarex.igsm.util.DateUtil.parse reads; that class is not called here because
	// it needs the Android application and its resources
	private static final String[][] PARSE_PATTERNS = {
		{"\\d{1,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}", PATTERN},
		{"\\d{1,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy-MM-dd HH:mm:ss"},
		{"\\d{1,4}-\\d{1,2}-\\d{1,2}", "yyyy-MM-dd"},
		{"\\d{1,4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}\\.\\d{1,3}", "yyyy/MM/dd HH:mm:ss.SSS"},
		{"\\d{1,4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", "yyyy/MM/dd HH:mm:ss"},
		{"\\d{1,4}/\\d{1,2}/\\d{1,2}", "yyyy/MM/dd"},
	};

	/**
	 * null gives null.
	 */
	public static String format(Date date) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(PATTERN, Locale.ROOT).format(date);
	}

	/**
	 * Reads "yyyy-MM-dd HH:mm:ss.SSS", the same without milliseconds or time, and the three forms
	 * with slashes. null or blank text gives null; any other text throws ParseException.
	 */
	public static Date parse(String date) throws Exception {
		if (date == null || date.trim().length() == 0) {
			return null;
		}
		String s = date.trim();
		for (String[] p : PARSE_PATTERNS) {
			if (Pattern.matches(p[0], s)) {
				return new SimpleDateFormat(p[1], Locale.ROOT).parse(s);
			}
		}
		throw new ParseException("Unparseable date: \"" + date + "\"", 0);
	}

	public static Date getCurrentUTCTime() {
		return com.AltaRex.framework.util.DateUtil.getCurrentUTCTime();
	}

	public static Date UTCToLocal(Date utcDate) {
		return com.AltaRex.framework.util.DateUtil.UTCToLocal(utcDate);
	}

	public static Date localToUTC(Date date) {
		return com.AltaRex.framework.util.DateUtil.localToUTC(date);
	}
}
