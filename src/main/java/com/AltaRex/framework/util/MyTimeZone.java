package com.AltaRex.framework.util;

import java.util.TimeZone;

/**
 * The device's time zone, shown as its offset from UTC, e.g. "GMT+08:00".
 */
public class MyTimeZone {

	public String getDisplayName() {
		int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 60000;
		char sign = offset < 0 ? '-' : '+';
		offset = Math.abs(offset);
		return String.format("GMT%c%02d:%02d", sign, offset / 60, offset % 60);
	}
}
