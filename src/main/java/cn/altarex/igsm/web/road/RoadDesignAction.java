/*
 * Shared request pipeline for the road design actions. Subclasses supply the action name and a
 * design data type, then route each call through request. request makes sure an init object
 * exists, lets methodPointCutBefore stamp it, and stores it as a JSON string under "initParams" in
 * the parameter map. It then builds the URL from the operation and the map, and sends it with a
 * wrapped callback. The put*Params helpers fill the shared "id" and "params" keys, creating the
 * map when none is given.
 */
package cn.altarex.igsm.web.road;

import android.support.v4.util.ArrayMap;

import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.Action;
import cn.altarex.igsm.web.PublicOperation;
import cn.altarex.igsm.web.PublicRequestCallback;
import cn.altarex.igsm.web.PublicRequestListCallback;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 线路设计Action
 */
public abstract class RoadDesignAction extends Action implements PublicOperation {
    public static final String OPERATION_GET_STAKE_POINTS = "getStakePoints";
    public static final String OPERATION_GET_ROAD_CURVE_DISCRETE_DATA = "getRoadCurveDiscreteData";
    public static final String OPERATION_GET_MAJOR_POINTS = "getMajorPoints";

    public static final String OPERATION_INSERT_BEFORE_OF = "insertBeforeOf";

    public abstract <Result> void clearData(RequestCallback<Result> callback);

    protected abstract int getDesignDataType();

    protected void methodPointCutBefore(JSONObject initObj) {
        // Runs once per request and overwrites any dataType already in initObj.
        initObj.put("dataType", getDesignDataType());
    }

    @SuppressWarnings("unchecked")
    protected <Result> PublicRequestCallback<Result> getCallback(RequestCallback<Result> callback) {
        PublicRequestCallback<Result> publicCallback = null;
        if (callback != null) {
            // The check compares the direct superclass exactly, so an anonymous new
            // RequestCallback<X>(){} gets the plain wrapper and new RequestListCallback<X>(){}
            // gets the list wrapper. Any other class hierarchy, and a null callback, leave
            // publicCallback null for HttpUtil.
            if (callback.getClass().getSuperclass() == RequestCallback.class) {
                publicCallback = new PublicRequestCallback<Result>(callback);
            } else if (callback.getClass().getSuperclass() == RequestListCallback.class) {
                publicCallback = new PublicRequestListCallback<Result>((RequestListCallback<Result>) callback);
            }
        }
        return publicCallback;
    }

    protected <Result> void request(JSONObject initObj, String operation, Map<String, Object> params,
            RequestCallback<Result> callback) {
        if (initObj == null) {
            initObj = new JSONObject();
        }

        // This must run before the toJSONString below; stamping afterwards would leave dataType
        // out of initParams.
        methodPointCutBefore(initObj);

        if (params == null) {
            params = new ArrayMap<String, Object>();
        }

        // The key is always overwritten, so any caller-supplied "initParams" entry is replaced.
        params.put("initParams", initObj.toJSONString());

        HttpUtil.request(getBaseURL(operation, params).toString(), getCallback(callback));
    }

    protected Map<String, Object> putSaveDataParams(Object data, Map<String, Object> params) {
        params = getParamMap(params);

        // Data is serialized here, so the server receives a JSON string rather than separate
        // fields.
        params.put("params", JSONUtil.toJSONString(data));
        return params;
    }

    protected Map<String, Object> putDeleteParams(int id, Map<String, Object> params) {
        params = getParamMap(params);

        // The id is stored as an Integer, unlike "params", which is always a string.
        params.put("id", id);
        return params;
    }

    protected Map<String, Object> putInsertBeforeParams(int id, Object data) {
        Map<String, Object> params = getParamMap(null);

        params.put("id", id);
        params.put("params", JSONUtil.toJSONString(data));
        return params;
    }

    /**
     * Returns the given map unchanged, or a new empty ArrayMap when it is null, so the callers can
     * always put into the result.
     */
    private Map<String, Object> getParamMap(Map<String, Object> params) {
        if (params == null) {
            params = new ArrayMap<String, Object>();
        }
        return params;
    }
}
