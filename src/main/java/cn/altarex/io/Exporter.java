/*
 * Contract for one export run that returns a JSON result.
 */
package cn.altarex.io;

import com.alibaba.fastjson.JSONObject;

public interface Exporter {
	
	public JSONObject exportData();

}
