package cn.altarex.receiver;

import com.AltaRex.framework.entity.View_feature_pointTO;

public class BaseStationChangedData {

    /**
     * 新基站 对象
     */
    public View_feature_pointTO currentBase;
    /**
     * 历史基站 对象
     */
    public View_feature_pointTO previousBase;
    /**
     * 两基站间 平面距离
     */
    public double slopeDistance;

    /**
     * Leaves both bases null and slopeDistance at 0.
     */
    public BaseStationChangedData() {}

    /**
     * 构造函数
     *
     * @param currentBase  新基站 对象
     * @param previousBase 历史基站 对象
     * @param planeDistance  两基站间 平面距离
     */
    public BaseStationChangedData(
            View_feature_pointTO currentBase, View_feature_pointTO previousBase, double planeDistance) {
        this.currentBase= currentBase;
        this.previousBase= previousBase;
        // Stores whatever distance the caller passes; toString prints this same field under the
        // label planeDistance.
        this.slopeDistance= planeDistance;
    }

    @Override
    public String toString() {
        return "BaseStationChangedData [currentBase=" + currentBase + ", previousBase="
                + previousBase + ", planeDistance=" + slopeDistance + "]";
    }
}
