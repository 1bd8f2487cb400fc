/*
 * Builds cross-section design requests for the "crossSectionDesignAct" action. Each public method
 * picks an operation and, where needed, a parameter map from the inherited helpers. The private
 * request passes an empty init object to RoadDesignAction.request. That method adds the
 * cross-section data type, stores the object as initParams and sends the call. Unlike the
 * horizontal-curve action, no designMethod is sent, so initParams holds only dataType.
 */
package cn.altarex.igsm.web.road;

import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.RequestListCallback;
import cn.altarex.road.io.IODataType;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 线路断面图设计Action
 */
public class SectionDesignAction extends RoadDesignAction {

    @Override
    protected int getDesignDataType() {
        return IODataType.TYPE_CROSS_SECTION;
    }

    @Override
    public String getAction() {
        return "crossSectionDesignAct";
    }

    @Override
    public <Result> void clearData(RequestCallback<Result> callback) {
        // With a null map, the base request creates one that holds only initParams.
        request("clearData", null, callback);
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

    public <Result> void applyDesignData(RequestCallback<Result> callback) {
        request("applyDesignData", null, callback);
    }

    ////////// private

    private <Result> void request(String operation, Map<String, Object> params, RequestCallback<Result> callback) {
        JSONObject initObj = new JSONObject();
        // The empty object ends up as {"dataType":TYPE_CROSS_SECTION} once the base class stamps
        // it.
        request(initObj, operation, params, callback);
    }

}
