/*
 * Base for classes that push data to clients: sendMessage wraps the payload as a JSON object, tags
 * it with a push type and hands it to the push-data servlet.
 */
package cn.altarex.framework.pushdata;

import cn.altarex.gisbook.survey.Message;

import com.AltaRex.framework.servlet.websocketservlet.PushDataServlet;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

public abstract class AbsMessageCreator {

	protected void sendMessage(int pushDataType, Object data) {
		JSONObject params;
		if (data instanceof JSONObject) {
			params = (JSONObject) data;
		} else {
			params = new JSONObject();
			// Arrays and lists are nested under a params key; any other value is converted by
			// JSON.toJSON and used as the object itself.
			if (data instanceof JSONArray) {
				params.put("params", data);
			} else if (data instanceof List) {
				params.put("params", JSON.toJSON(data));
			} else {
				params = (JSONObject) JSON.toJSON(data);
			}
		}
		Message msg = Message.obtainMessage(pushDataType, params);
		PushDataServlet.getPushDataServlet().sendMessage(msg);
	}
}
