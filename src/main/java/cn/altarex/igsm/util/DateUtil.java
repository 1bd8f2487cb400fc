/*
 * Converts dates between local time and UTC by shifting the instant by the default zone's offset.
 * It also formats dates with pattern strings from app resources, and parses strings whose shape
 * selects one of six fixed patterns. format reads its Context from SMApplication.getInstance, so
 * the application must exist. parse returns null instead of throwing on any Exception.
 */
package cn.altarex.igsm.util;

import android.annotation.SuppressLint;
import android.content.Context;

import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;
import java.util.regex.Pattern;

public class DateUtil implements DateType {

	/**
	 * 
	 * 方法:将本地时间转换成UTC
	 * 
	 * @param date
	 *            待转换的本地时间
	 * @return UTC时间
	 */
	public static Date localToUTC(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
		int dstOffset = cal.get(Calendar.DST_OFFSET);
		// The zone plus DST offset of the default zone at that instant is subtracted. In a UTC+8
		// zone without DST, 12:00 local yields a Date 28,800,000 ms earlier, which prints as 04:00
		// locally.
		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset));
		return new Date(cal.getTimeInMillis());
	}

	/**
	 * 
	 * 方法:将UTC时间转换成本地时间
	 * 
	 * @param utcDate
	 *            UTC类型
	 */
	public static Date UTCToLocal(Date utcDate) {
		Date localDate = null;
		// null in gives null out.
		if (utcDate != null) {
			Calendar defaultCal = Calendar.getInstance();
			defaultCal.setTime(utcDate);
			Calendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			cal.setTime(utcDate);
			int zoneOffset = defaultCal.get(Calendar.ZONE_OFFSET);
			int dstOffset = defaultCal.get(Calendar.DST_OFFSET);
			// The offset comes from the default-zone calendar, while the shift is applied on a UTC
			// calendar. Adding milliseconds moves the same instant either way, so the result is
			// utcDate plus the local offset.
			cal.add(Calendar.MILLISECOND, zoneOffset + dstOffset);
			localDate = cal.getTime();
		}
		return localDate;
	}

	/**
	 * 
	 * 方法:转换成文本日期时间格式
	 * 
	 * @param date
	 *            日期时间
	 * @param toPattern
	 *            转换文本格式类型
	 * @return 返回文本串
	 */
	@SuppressLint("SimpleDateFormat")
	public static String format(Date date, int toPattern) {
		Context ctx = SMApplication.getInstance();
		String pattern = null;
		switch (toPattern) {
		case TEXT_LONG_DATE:
			pattern = ctx.getString(R.string.long_date);
			break;

		case TEXT_LONG_DATETIME:
			pattern = ctx.getString(R.string.long_datetime);
			break;

		case TEXT_LONG_TIMESTAMP:
			pattern = ctx.getString(R.string.long_timestamp);
			break;

		// Any other toPattern leaves pattern null, so format returns an empty string.
		default:
			break;
		}

		String s;
		if (pattern == null) {
			s = "";
		} else {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			// SimpleDateFormat formats in the default time zone and locale; a null date throws
			// here uncaught.
			s = sdf.format(date);
		}
		return s;
	}

	public static Date parse(String date) throws Exception {

		try {
			// A null date throws here; the catch below turns that into a null result.
			date = date.trim();
			String pattern = null;

			// Checks run in sequence, and a later match overwrites an earlier one. Digits shaped
			// Y-M-D h:m:s match only the third check and use yyyy-MM-dd HH:mm:ss.
			if (Pattern.matches("\\d{1,4}-\\d{1,2}-\\d{1,2}", date)) {// yyyy-mm-dd
				pattern = "yyyy-MM-dd";
			}
			if (Pattern.matches("\\d{1,4}/\\d{1,2}/\\d{1,2}", date)) {// yyyy/mm/dd
				pattern = "yyyy/MM/dd";
			}
			if (Pattern.matches("\\d{1,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", date)) {// yyyy-mm-dd
				// hh:mm:ss
				pattern = "yyyy-MM-dd HH:mm:ss";
			}
			if (Pattern.matches("\\d{1,4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}.\\d{1,3}", date)) {// yyyy-mm-dd
				// hh:mm:ss
				pattern = "yyyy-MM-dd HH:mm:ss.SSS";
			}

			if (Pattern.matches("\\d{1,4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}", date)) {// yyyy/mm/dd
				// hh:mm:ss
				pattern = "yyyy/MM/dd HH:mm:ss";
			}
			if (Pattern.matches("\\d{1,4}/\\d{1,2}/\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}.\\d{1,3}", date)) {// yyyy/mm/dd
				// hh:mm:ss
				pattern = "yyyy/MM/dd HH:mm:ss.SSS";
			}

			// If no shape matched, pattern is still null and the constructor throws
			// NullPointerException, which the catch turns into a null result.
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			return sdf.parse(date);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
