package cn.altarex.road.design;

/**
 * Description：水平曲线设计方法
 */
public interface HorizontalCurveDesignMethod {
    /**交点法*/
    int METHOD_CROSSING=0;

    /**要素法*/
    int METHOD_ELEMENT=1;
}
