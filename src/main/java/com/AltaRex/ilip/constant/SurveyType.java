/*
 * Integer codes for the five survey modes, from 0 to 4: single point, timed, distance, feature and
 * post-processed.
 */
package com.AltaRex.ilip.constant;

public interface SurveyType {
    // 单点测量
    public final static int SINGLE_POINT_SURVEY = 0;
    // 计时打点测量
    public final static int COUNTTIME_SURVEY = 1;
    // （自动）距离打点测量
    public final static int DISTANCE_SURVEY = 2;
    // 地物打点测量
    public final static int ELEMENT_SURVEY = 3;
    // 后处理测量（PPK）
    public final static int PPK_SURVEY = 4;
}
