/*
 * Pairs an integer status with a fastjson JSONObject payload; status 1 alone counts as success,
 * and payload values are converted to Java types only when read.
 */
package cn.altarex.entity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class ResultData {
	private int status;
	private JSONObject result;
	public ResultData() { }
	public ResultData(int status, JSONObject result) {
		this.status = status;
		this.result = result;
	}
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public boolean isSuccess() {
		return status == 1;
	}
	/**
	 * Throws NullPointerException when no payload was set, as after the no-argument constructor.
	 */
	public <T> T getData(String key, Class<T> clazz) {
		return result.getObject(key, clazz);
	}
	
	public <T> T getResult(Class<T> clazz) {
		return JSON.toJavaObject(result, clazz);
	}
	
	public JSONObject getResult() {
		return result;
	}
	public void setResult(JSONObject result) {
		this.result = result;
	}
	
}
