/*
 * Helpers that put the result code, 1 for success or -1 for error, and other keys into a fastjson
 * result object.
 */
package cn.altarex.io;

import com.alibaba.fastjson.JSONObject;

public abstract class IOBase {

	protected void setErrorCode(final JSONObject targetObj) {
		this.setCode(targetObj, -1);
	}

	protected void setSuccuessCode(final JSONObject targetObj) {
		this.setCode(targetObj, 1);
	}

	protected void setCode(final JSONObject targetObj, final int value) {
		targetObj.put("code", value);
	}

	protected void putValue(final JSONObject targetObj, final String key, final Object value) {
		targetObj.put(key, value);
	}

}
