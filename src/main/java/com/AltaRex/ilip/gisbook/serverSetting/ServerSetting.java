/*
 * Contract for reading chosen server parameters by name into a map and for writing a map of
 * parameter values, which returns a long result.
 */
package com.AltaRex.ilip.gisbook.serverSetting;

import java.util.Map;

public interface ServerSetting {

	public Map<String, String> selectServerParam(String[] serverParams)throws Exception;
	
	public long updateServerParams(Map<String, Object> values)throws Exception;
}
