/*
 * Manager contract for base data records; FIXED_POSITION marks records that reference a stored
 * fixed point.
 */
package com.AltaRex.ilip.gisbook.baseData;

import cn.altarex.framework.ManagerSupport;

import com.AltaRex.framework.entity.BaseDataTO;

public interface BaseDataSetting extends ManagerSupport {
	public static final int FIXED_AUTO = 0;
	public static final int FIXED_POSITION = 1;
	BaseDataTO queryData(int id) throws Exception;
}
