package cn.altarex.road.design;

import cn.altarex.road.design.impl.NotCreateRoadException;

/**
 * Horizontal curve design. BeginPointType is the road begin point data and DataType is the
 * per-curve item.
 */
public interface HorizontalCurveDesign<BeginPointType,DataType> extends RoadDesign<DataType> {
    //region 曲线计算
    /**获取公路离散点数据*/
    String getRoadHorizontalCurveDiscreteData();
    /**获取桩位数据*/
    String getStakePoints(double stakeDistance);
    /**获取主点数据*/
    String getMajorPoints();
    //endregion

    /**切换曲线设计方式*/
    String switchDesignMethod()throws NotCreateRoadException;

    /**
     * 获取设计方式
     * @see HorizontalCurveDesignMethod
     */
    int getHorzCurveDesignMethod();

    //region CrossPoint Design Method
    String getRoadBeginPoint();
    /**
     * Replaces the road begin point and returns the result string.
     */
    String updateBeginPoint(BeginPointType pntData);
    //endregion

    //region 曲线数据CURD操作
    /**删除曲线数据*/
    @Override
    String deleteData(int id);

    /**获取所有曲线数据*/
    @Override
    String getAll();
    //endregion
}
