/*
 * Decodes a pushed server message from the Bundle string under "data" into a survey Message and
 * routes it by its what code. Code 3 resets task-dependent caches through
 * ReceiveCurrentTaskChangedExecutor. Code 1 broadcasts the nested "params" array as a
 * receiver-expiration intent. Code 2 broadcasts the params object as a base-station-changed
 * intent. Other codes are dropped. Both intents are created once and reused, so each broadcast
 * overwrites the previous "data" extra.
 */
package cn.altarex.igsm.service;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import cn.altarex.framework.pushdata.PushDataType;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.View_taskManageTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class ServerPushMessageDecoder implements PushDataType
{

    private Intent mReceiverExpiredIntent;
    private Intent mBaseStationChangedIntent;
    private Context ctx;

    public ServerPushMessageDecoder(Context ctx)
    {
        super();
        mReceiverExpiredIntent = new Intent("cn.altarex.intent.action.receiver.EXPIRATION");
        mBaseStationChangedIntent = new Intent("cn.altarex.intent.action.receiver.BASE_CHANGED");
        this.ctx = ctx;
    }


    public final void decodeMessage(Message msg)
    {
        String dataJSON = msg.getData().getString("data");
        cn.altarex.gisbook.survey.Message m = JSONUtil.parseObject(dataJSON, cn.altarex.gisbook.survey.Message.class);
        // All three branches take their payload from op.params.
        JSONObject params = m.op.params;
        switch ((int) m.what)
        {
            case 3:
                ReceiveCurrentTaskChangedExecutor receiveCurrentTaskChgExtr =
                        new ReceiveCurrentTaskChangedExecutor();
                View_taskManageTO currentTask = JSONUtil.toJavaObject(params, View_taskManageTO.class);
                receiveCurrentTaskChgExtr.onCurrentTaskChanged(currentTask);
                break;
            case 1:
                sendReceiverFunctionExpiredBroadcast(getMessageJSONArrayParams(params));
                break;
            case 2:
                sendBaseStationChangedBroadcast(params);
                break;
        }

    }

    private final void sendReceiverFunctionExpiredBroadcast(JSONArray functionDataArr)
    {
        sendBroadcast(mReceiverExpiredIntent, functionDataArr);
    }

    private final void sendBaseStationChangedBroadcast(JSONObject baseObj)
    {
        sendBroadcast(mBaseStationChangedIntent, baseObj);
    }

    private final void sendBroadcast(Intent intent, JSON data)
    {
        // String.valueOf serializes the JSON, so a null payload is sent as the text "null".
        intent.putExtra("data", String.valueOf(data));
        ctx.sendBroadcast(intent);
    }

    private JSONArray getMessageJSONArrayParams(JSONObject params)
    {
        // Code 1 messages carry their array one level deeper, under op.params.params.
        return params.getJSONArray("params");
    }
}
