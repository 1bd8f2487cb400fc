/*
 * Contract for one import run that returns a JSON result.
 */
package cn.altarex.io;

import com.alibaba.fastjson.JSONObject;

public interface Importer {
	
	public JSONObject importData();

}
