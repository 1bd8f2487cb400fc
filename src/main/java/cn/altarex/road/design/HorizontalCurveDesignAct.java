/*
 * A request action for horizontal-curve design. When dataType is 100, init reads designMethod,
 * gets the matching design from HorizontalCurveDesignFactory, and records which entity class
 * request data binds to. The handlers read their parameters from the request and forward to that
 * design, which returns JSON strings.
 */
package cn.altarex.road.design;

import cn.altarex.road.design.impl.NotCreateRoadException;
import cn.altarex.road.entitiy.CrossingPoint;
import cn.altarex.road.entitiy.LineElement;
import cn.altarex.road.entitiy.RoadBeginPoint;
import cn.altarex.web.ParameterMap;

import com.alibaba.fastjson.JSONObject;

/**
 * Description：水平曲线设计Action,Use With {@link HorizontalCurveDesignFactory}
 */
public class HorizontalCurveDesignAct extends RoadDesignAct implements HorizontalCurveDesignMethod {
    /**
     * This stays null when dataType is not 100 or the method is unknown. The base class then binds
     * request data with a null class.
     */
    Class<?> dataType;
    HorizontalCurveDesign horizDesign;
    @Override
    protected void init(int dataType, JSONObject initObj) {
        if(dataType==100) {
            // fastjson's getIntValue returns 0 for a missing key, so leaving out designMethod
            // selects METHOD_CROSSING.
            int designMethod = initObj.getIntValue("designMethod");
            // The factory switches on the same constants and returns null for any other value.
            horizDesign = HorizontalCurveDesignFactory.getDesignMethod(designMethod);
            switch (designMethod) {
                case METHOD_CROSSING:
                    this.dataType = CrossingPoint.class;
                    break;
                case METHOD_ELEMENT:
                    this.dataType = LineElement.class;
                    break;
                default:
                    break;
            }
        }
    }

    public String getStakePoints(ParameterMap map){
        return horizDesign.getStakePoints(map.getDoubleValue("stakeDistance"));
    }
    public String getRoadHorizontalCurveDiscreteData(ParameterMap map) {
        return horizDesign.getRoadHorizontalCurveDiscreteData();
    }
    public String getMajorPoints(ParameterMap map){
        return horizDesign.getMajorPoints();
    }
    public String getBeginPoint(ParameterMap map) {
        return horizDesign.getRoadBeginPoint();
    }
    public String updateBeginPoint(ParameterMap map)throws Exception {
        // The begin point is always bound as RoadBeginPoint, whatever entity class init chose.
        return horizDesign.updateBeginPoint(getDefaultParameter(request,RoadBeginPoint.class));
    }
    public String applyDesignData(ParameterMap map){
        return horizDesign.applyDesignData();
    }
    public String switchDesignMethod(ParameterMap map)throws NotCreateRoadException { return horizDesign.switchDesignMethod(); }

    @Override
    String getAll() {
        return horizDesign.getAll();
    }

    @Override
    Class<?> getDataType() {
        return dataType;
    }

    @Override
    String saveData(Object data) {
        return horizDesign.saveData(data);
    }

    @Override
    String deleteData(int id) {
        return horizDesign.deleteData(id);
    }

    @Override
    String insertBeforeOf(int id, Object data) {
        return horizDesign.insertDataBeforeAt(id, data);
    }

    @Override
    String clearData() throws Exception {
        return horizDesign.clearData();
    }

}
