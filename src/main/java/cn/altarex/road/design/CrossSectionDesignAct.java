/*
 * A request action for cross-section design. init builds the design only when dataType is 102.
 * Every handler forwards to that design, and request data is bound as SectionItem.
 */
package cn.altarex.road.design;

import cn.altarex.road.design.impl.CrossSectionDesignImpl;
import cn.altarex.road.entitiy.SectionItem;
import cn.altarex.web.ParameterMap;

import com.alibaba.fastjson.JSONObject;

public class CrossSectionDesignAct extends RoadDesignAct {
    private CrossSectionDesign designCurve;

    @Override
    protected void init(int dataType,JSONObject initObj){
        // For any other dataType, designCurve stays null, so every later handler throws a
        // NullPointerException.
        if (dataType == 102) {
            designCurve = new CrossSectionDesignImpl();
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

    @Override
    Class<?> getDataType() {
        return SectionItem.class;
    }

    public String applyDesignData(ParameterMap map){
        return designCurve.applyDesignData();
    }


}
