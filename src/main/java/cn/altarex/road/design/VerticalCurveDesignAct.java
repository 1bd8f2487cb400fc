/*
 * A request action for vertical-curve design. init creates the design only when dataType is 101.
 * Handlers forward data operations and curve calculations to it, and request data is bound as
 * GradeChangePoint.
 */
package cn.altarex.road.design;

import android.util.Log;

import cn.altarex.road.design.impl.VerticalCurveDesignImpl;
import cn.altarex.road.entitiy.GradeChangePoint;
import cn.altarex.web.ParameterMap;

import com.alibaba.fastjson.JSONObject;

public class VerticalCurveDesignAct extends RoadDesignAct {
    private VerticalCurveDesign designCurve;

    @Override
    protected void init(int dataType,JSONObject initObj){
        // For any other dataType, designCurve stays null, so every later handler throws a
        // NullPointerException.
        if (dataType == 101) {
            designCurve = new VerticalCurveDesignImpl();
        }
    }

    @Override
    String insertBeforeOf(int id, Object data) {
        return designCurve.insertDataBeforeAt(id, data);
    }

    @Override
    String saveData(Object data) {
        return designCurve.saveData(data);
    }

    @Override String deleteData(int id) {
        return designCurve.deleteData(id);
    }

    @Override String getAll() {
        return designCurve.getAll();
    }

    @Override String clearData() throws Exception {
        return designCurve.clearData();
    }


    //region 曲线计算
    public String getStakePoints(ParameterMap map) {
        // The requested distance is logged before forwarding and read from the map twice.
        Log.d("VerticalCurveDesignAct","getStakePoints(stakeDistance="+map.getDoubleValue("stakeDistance")+")");
        return designCurve.getStakePoints(map.getDoubleValue("stakeDistance")) ;
    }
    public String getRoadCurveDiscreteData(ParameterMap map) {
        return designCurve.getRoadDiscreteData();
    }
    public String getMajorPoints(ParameterMap map){
        return designCurve.getMajorPoints();
    }

    @Override
    Class<?> getDataType() {
        // The class is fixed, unlike the horizontal action, where init chooses it.
        return GradeChangePoint.class;
    }

    public String applyDesignData(ParameterMap map){
        return designCurve.applyDesignData();
    }
    //endregion

}
