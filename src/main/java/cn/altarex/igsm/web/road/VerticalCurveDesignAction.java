/*
 * Builds vertical-curve design requests for the "verticalCurveDesignAct" action. Each public
 * method chooses an operation name and, where needed, a parameter map. The private request hands
 * these on with an empty init object. RoadDesignAction.request then tags that object with the
 * vertical-curve data type, serializes it into initParams and sends it over HTTP. List operations
 * such as getAll, getStakePoints and getMajorPoints take a RequestListCallback, so the base class
 * wraps them as list callbacks. No designMethod is sent, unlike the horizontal-curve action.
 */
package cn.altarex.igsm.web.road;

import android.support.v4.util.ArrayMap;

import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.road.io.IODataType;

import com.AltaRex.framework.servlet.ParameterKeys;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 纵曲线设计Action
 */
public class VerticalCurveDesignAction extends RoadDesignAction implements ParameterKeys.PK_ROAD {

    @Override
    public String getAction() {
        return "verticalCurveDesignAct";
    }

    public <Result> void saveData(Object data, RequestCallback<Result> callback) {
        Map<String, Object> params = putSaveDataParams(data, null);
        request("saveData", params, callback);
    }


    public <Result> void insertDataBeforeOf(int id, Object data, RequestCallback<Result> callback) {
        Map<String, Object> params = putInsertBeforeParams(id, data);
        request(OPERATION_INSERT_BEFORE_OF, params, callback);
    }

    public <Result> void deleteData(int id, RequestCallback<Result> callback) {
        Map<String, Object> params = putDeleteParams(id, null);
        request("deleteData", params, callback);
    }

    public <Result> void getAll(RequestListCallback<Result> callback) {
        request("getAll", null, callback);
    }

    /**
     * stakeDistance, for example 20.0, goes into its own map, and the base request adds initParams
     * beside it.
     */
    public <Result> void getStakePoints(double stakeDistance, RequestListCallback<Result> callback) {
        Map<String, Object> params = new ArrayMap<String, Object>();
        params.put("stakeDistance", stakeDistance);
        request(OPERATION_GET_STAKE_POINTS, params, callback);
    }

    /**
     * Sends the shared getRoadCurveDiscreteData operation name; the vertical data type in
     * initParams is what tells it apart from the horizontal call.
     */
    public <Result> void getRoadCurveDiscreteData(RequestListCallback<Result> callback) {
        request(OPERATION_GET_ROAD_CURVE_DISCRETE_DATA, null, callback);
    }

    public <Result> void getMajorPoints(RequestListCallback<Result> callback) {
        request(OPERATION_GET_MAJOR_POINTS, null, callback);
    }

    public <Result> void applyDesignData(RequestCallback<Result> callback) {
        request("applyDesignData", null, callback);
    }

    ///////// private methods

    private <Result> void request(String operation, Map<String, Object> params, RequestCallback<Result> callback) {
        // A new object per call keeps dataType from one request out of the next.
        JSONObject initObj = new JSONObject();
        request(initObj, operation, params, callback);
    }

    @Override
    protected int getDesignDataType() {
        // Read by methodPointCutBefore so that every request here carries the vertical-curve type.
        return IODataType.TYPE_VERT_CURVE;
    }

    @Override
    public <Result> void clearData(RequestCallback<Result> callback) {
        // Sends no parameters besides initParams.
        request("clearData", null, callback);

    }
}
