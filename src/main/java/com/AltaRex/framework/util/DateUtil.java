package com.AltaRex.framework.util;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtil {


	/**
	 * <p>Description: 转换本地时间为UTC时间</p>
	 * @param d 需要转换的时间
	 * @return 转换后的时间
	 * @NAME localToUTC
	 */
 	public static Date localToUTC(Date d) { 
 		// Offsets are those of the default zone at d. Example: at UTC+8 without DST, 08:00 local
 		// becomes a Date that reads 00:00 local.
 		Calendar cal = Calendar.getInstance(); 
 		cal.setTime(d); 
 		int zoneOffset = cal.get(Calendar.ZONE_OFFSET); 
 		int dstOffset = cal.get(Calendar.DST_OFFSET); 
 		cal.add(Calendar.MILLISECOND, -(zoneOffset + dstOffset)); 
 		return new Date(cal.getTimeInMillis()); 
 	} 

	/**
	 * <p>Description: 获取当前时间的UTC时间</p>
	 * @return 返回当前时间的UTC时间，
	 * @NAME getCurrentUTCTime
	 */
 	public static Date getCurrentUTCTime() { 
 		return localToUTC(new Date()); 
 	} 
 	
	/**
	 * <p>Description: 转化UTC时间为本地时间</p>
	 * @param utcDate 需要转换的UTC时间
	 * @return 转化后的本地时间
	 * @NAME UTCToLocal
	 */
 	public static Date UTCToLocal(Date utcDate){
 		if(utcDate == null)
 			return null;
 		// Offsets are read for utcDate, not for the current moment.
 		Calendar defaultCal = Calendar.getInstance();
 		defaultCal.setTime(utcDate);
 		Calendar utcCalendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
 		utcCalendar.setTime(utcDate);
 		int zoneOffset = defaultCal.get(Calendar.ZONE_OFFSET);
 		int dstOffset = defaultCal.get(Calendar.DST_OFFSET);
 		utcCalendar.add(Calendar.MILLISECOND, zoneOffset + dstOffset);

 		return utcCalendar.getTime();
 	}
}
