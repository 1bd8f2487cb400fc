/*
 * Sends a provider's raw output back to the client. Each JSON string is parsed and, when a data
 * executor is set, completed with the original request parameters. It is then wrapped in a new
 * Message with the request's what, action and opera, and sent through the service that received
 * the request.
 */
package cn.altarex.gisbook.survey;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 数据获取监听器
 */
public class DataCallback implements DataProvider.DataListener {
    /* 记录采集信息 */
    protected Message msg;

    protected JSONObject requestParamObj;
    /**
     * 数据处理器
     */
    protected NativeResultDataExecutor dataExecutor;

    public DataCallback(Message msg) {
        this(msg, null);
    }

    public DataCallback(Message msg, NativeResultDataExecutor dataExecutor) {
        this.msg = msg;
        this.requestParamObj = msg.op.params;
        this.dataExecutor = dataExecutor;
    }

    @Override
    public void onDataChanged(String data) {
        JSONObject dataObj = JSON.parseObject(data);

        if (dataExecutor != null) {
            dataObj = dataExecutor.decodeResult(requestParamObj, dataObj);
        }

        Message m = Message.obtainMessage(msg.what, msg.op.action, msg.op.opera,
                dataObj);
        msg.service.sendMessage(m);
    }
}
