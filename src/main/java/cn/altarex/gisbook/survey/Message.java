/*
 * Request and reply envelope of the channel. op holds the action, the operation and the JSON
 * params, and what is copied from each request to its replies. The service and callback fields are
 * kept out of JSON.
 */
package cn.altarex.gisbook.survey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;

public class Message implements DataChannelConstants {

    @JSONField(serialize = false, deserialize = false)
    DataChannelService service;

    @JSONField(serialize = false, deserialize = false)
    public Callback callback;

    public Option op;

    public long what;

    public static Message obtainMessage(int what, Callback callback) {
        Message m = new Message();
        m.what = what;
        m.callback = callback;
        return m;
    }

    public static Message obtainMessage(long what, int action, int opera, Object obj) {
        Message m = new Message();
        m.what = what;
        m.op = new Option();
        m.op.action = action;
        m.op.opera = opera;
        m.op.params = new JSONObject();

        // obj must be a JSONObject, null, or something fastjson converts to a JSONObject, such as
        // a bean or map; other values fail the cast.
        if (obj instanceof JSONObject) {
            m.op.params = (JSONObject) obj;
        } else {
            m.op.params = (JSONObject) JSON.toJSON(obj);
        }
        return m;
    }

    public static Message obtainMessage(long what, Object obj) {
        return obtainMessage(what, 0, 0, obj);
    }

    @Override
    public String toString() {
        // NetDataChannelService sends this text to sockets, so changing it changes what network
        // clients receive.
        return "Message [service=" + service + ", callback=" + callback
                + ", op=" + op + ", what=" + what + "]";
    }

}
