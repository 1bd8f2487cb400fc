/*
 * Maps a design-method constant to a new design instance: crossing gives a crossing design,
 * element gives an element design, and any other value gives null.
 */
package cn.altarex.road.design;

import cn.altarex.road.design.impl.HorizontalCurveCrossingDesign;
import cn.altarex.road.design.impl.HorizontalCurveElementDesign;

public class HorizontalCurveDesignFactory implements HorizontalCurveDesignMethod {

    /**
     * A new instance is made on each call. Road state lives in RoadManage's static field, not in
     * these objects.
     */
    public static HorizontalCurveDesign<?, ?> getDesignMethod(int method) {
        HorizontalCurveDesign<?, ?> instance = null;
        switch (method) {
            case METHOD_CROSSING:
                instance = new HorizontalCurveCrossingDesign();
                break;
            case METHOD_ELEMENT:
                instance = new HorizontalCurveElementDesign();
                break;
            default:
                break;
        }
        return instance;
    }


}
