/*
 * Builds and sends horizontal-curve design requests to the "horizontalCurveDesignAct" action. Each
 * public method picks an operation name and an optional parameter map. The private request puts
 * the design method number into a fresh init object, then hands off to the inherited request,
 * which adds the data type and sends the call over HTTP. The begin-point operations send design
 * method 1, while clearData sends 0. Operations that return lists take a RequestListCallback, so
 * the base class picks the list wrapper from the callback's superclass.
 */
package cn.altarex.igsm.web.road;

import android.support.v4.util.ArrayMap;

import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.road.entitiy.RoadBeginPoint;
import cn.altarex.road.io.IODataType;

import com.AltaRex.framework.servlet.ParameterKeys;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 平曲线设计Action
 */
public class HorizontalCurveDesignAction extends RoadDesignAction implements ParameterKeys.PK_ROAD {
    /**
     * Operation names sent to the server, next to the shared ones inherited from RoadDesignAction.
     */
    public static final String OPERTAION_SWITCH_DESIGN_METHOD = "switchDesignMethod";
    public static final String OPERATION_UPDATE_BEGIN_POINT = "updateBeginPoint";
    public static final String OPERATION_GET_BEGIN_POINT = "getBeginPoint";

    @Override
    public String getAction() {
        return "horizontalCurveDesignAct";
    }

    @Override
    public <Result> void clearData(RequestCallback<Result> callback) {
        // The design method is fixed at 0 here rather than supplied by the caller, so initParams
        // carries designMethod 0.
        request(0, "clearData", null, callback);
    }

    public <Result> void saveData(int designMethod, Object data, RequestCallback<Result> callback) {
        // No map is passed in, so the helper creates one and stores data as a JSON string under
        // "params".
        Map<String, Object> params = putSaveDataParams(data, null);
        request(designMethod, "saveData", params, callback);
    }

    public <Result> void insertDataBeforeOf(int designMethod, int id, Object data, RequestCallback<Result> callback) {
        // The helper sends both the id of the existing row and the JSON of the new one.
        request(designMethod, OPERATION_INSERT_BEFORE_OF, putInsertBeforeParams(id, data), callback);
    }

    public <Result> void deleteData(int designMethod, int id, RequestCallback<Result> callback) {
        Map<String, Object> params = putDeleteParams(id, null);
        request(designMethod, "deleteData", params, callback);
    }

    public <Result> void updateBeginPoint(RoadBeginPoint pnt, RequestCallback<Result> callback) {
        // 更新起点数据
        Map<String, Object> params = new ArrayMap<String, Object>();
        // The begin point travels as JSON under the same "params" key that saveData uses.
        params.put("params", JSONUtil.toJSONString(pnt));
        // Both begin-point operations use design method 1 whatever method is currently chosen.
        request(1, OPERATION_UPDATE_BEGIN_POINT, params, callback);
    }

    public <Result> void getBeginPoint(RequestCallback<Result> callback) {
        request(1, OPERATION_GET_BEGIN_POINT, null, callback);
    }

    public <Result> void getAll(int designMethod, RequestListCallback<Result> callback) {
        request(designMethod, "getAll", null, callback);
    }

    public <Result> void getStakePoints(int designMethod, double stakeDistance, RequestListCallback<Result> callback) {
        Map<String, Object> params = new ArrayMap<String, Object>();
        // The value is boxed as a Double, for example 20.0, and request later adds initParams to
        // this same map.
        params.put("stakeDistance", stakeDistance);
        request(designMethod, OPERATION_GET_STAKE_POINTS, params, callback);
    }

    public <Result> void getRoadHorizontalCurveDiscreteData(int designMethod, RequestListCallback<Result> callback) {
        request(designMethod, OPERATION_GET_ROAD_CURVE_DISCRETE_DATA, null, callback);
    }

    public <Result> void getMajorPoints(int designMethod, RequestListCallback<Result> callback) {
        request(designMethod, OPERATION_GET_MAJOR_POINTS, null, callback);
    }

    public <Result> void applyDesignData(int designMethod, RequestCallback<Result> callback) {
        request(designMethod, "applyDesignData", null, callback);
    }

    public <Result> void switchDesignMethod(int designMethod, RequestCallback<Result> callback) {
        request(designMethod, OPERTAION_SWITCH_DESIGN_METHOD, null, callback);
    }

    @Override
    protected void methodPointCutBefore(JSONObject initObj) {
        // Keeping the super call is what stamps dataType into initObj; without it the server would
        // get only designMethod.
        super.methodPointCutBefore(initObj);
    }

    private <Result> void request(int designMethod, String operation, Map<String, Object> params,
            RequestCallback<Result> callback) {
        JSONObject initObj = new JSONObject();
        // The base request then adds dataType to this same object, giving for example
        // {"designMethod":2,"dataType":TYPE_HORZ_CURVE} before it is serialized.
        initObj.put("designMethod", designMethod);
        request(initObj, operation, params, callback);
    }

    @Override
    protected int getDesignDataType() {
        // Read by the base methodPointCutBefore on every request, so every call from this class is
        // tagged as horizontal-curve data.
        return IODataType.TYPE_HORZ_CURVE;
    }
}
