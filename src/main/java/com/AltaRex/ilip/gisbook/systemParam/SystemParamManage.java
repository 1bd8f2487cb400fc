package com.AltaRex.ilip.gisbook.systemParam;

import java.util.Map;

/**
 * System parameters: the NAME/VALUE rows of table SYSTEMPARAM in IGS.db.
 */
public interface SystemParamManage {

	/**
	 * Values of the given names; a name with no row is left out.
	 */
	Map<String, String> selectValue(String... names) throws Exception;

	/**
	 * Sets each name to its value (as text); returns 0 on success.
	 */
	long updateParam(Map<String, Object> params) throws Exception;

	long updateParam(String name, String value) throws Exception;

	String getCurrentTaskCode() throws Exception;

	/** The data folder of the tasks, relative to the sdcard. */
	String getDataPath() throws Exception;
}
