package cn.altarex.road.design;

/**
 * Vertical curve design over grade change points, adding stake, discrete data and curve table
 * queries.
 */
public interface VerticalCurveDesign<GradeChangePoint> extends RoadDesign<GradeChangePoint> {

    //region 曲线计算
    /**获取公路离散点数据*/
    String getRoadDiscreteData();
    /**获取桩位数据*/
    String getStakePoints(double stakeDistance);
    //endregion 曲线计算

    /** 获取垂曲线表 */
    String getVerticalCurveTable();

    /** 获取主点数据*/
    String getMajorPoints();
}
