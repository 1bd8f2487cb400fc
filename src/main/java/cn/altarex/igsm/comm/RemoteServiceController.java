/*
 * Base for device services switched on and off by id through one control-service action. Each
 * request carries a single "params" entry holding a JSON object with the subclass's service id and
 * the on or off status value. Replies are not inspected, because both decode paths report success
 * at once, so for connect the polling timer alone decides whether the service came up.
 */
package cn.altarex.igsm.comm;

import cn.altarex.igsm.Receiver;
import cn.altarex.igsm.web.Action;
import cn.altarex.igsm.web.ControlServiceAction;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

public abstract class RemoteServiceController extends NetCommunicator {

    public RemoteServiceController(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    protected Map<String, Object> getParams(JSONObject paramObj) {
        Map<String, Object> p = new HashMap<String, Object>();
        // The JSON object is sent as a string under one key; for example, service 2 switched off
        // is sent as params set to the text of {"service_id":2,"status":<OFF value>}.
        p.put("params", paramObj.toString());
        return p;
    }

    protected JSONObject getServiceParams(Receiver.Status status) {

        JSONObject paramsObj = new JSONObject();
        paramsObj.put("service_id", getServiceId());
        paramsObj.put("status", status.intVal());
        return paramsObj;
    }

    protected Action getServiceAction(JSONObject serviceParamObj) {
        return new ControlServiceAction(getParams(serviceParamObj));
    }

    @Override
    protected Action getCloseAction() {
        return getServiceAction(getServiceParams(Receiver.Status.OFF));
    }

    @Override
    public Action getConnectAction(Map<String, Object> params) {
        return getServiceAction(getServiceParams(Receiver.Status.ON));
    }

    @Override
    protected void decodeConnectCallback(ExecuteCallback callback, String resultData) {
        // Overriding the decode entry point skips the base empty-reply check, so even an empty
        // connect reply leads on to the polling timer.
        onDecodeCloseCallback(callback, resultData);
    }

    @Override
    protected void onDecodeCloseCallback(ExecuteCallback callback, String resultData) {
        callback.onSucceed();
    }

    @Override
    protected void onDecodeConnectCallback(ExecuteCallback callback, String resultData) {
        callback.onSucceed();
    }

    @Override
    protected void decodeCloseCallback(ExecuteCallback callback, String resultData) {
        onDecodeConnectCallback(callback, resultData);
    }

    @Override
    protected int onErrorCode() {
        return ErrorCode.UNKNOW_ERROR;
    }

    protected abstract int getServiceId();
}
