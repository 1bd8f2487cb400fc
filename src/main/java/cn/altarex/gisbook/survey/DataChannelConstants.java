/*
 * Shared codes for the message protocol. Executor switches on the operation code: start, stop,
 * sensor settings and stake changes. It uses the action code to pick one survey service per
 * action, and for the change-stake operation to choose road or straight-line stake control.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.ilip.constant.SurveyType;

/**
 * 传感器数据传输通道常量集合
 */
public interface DataChannelConstants extends SurveyType {

    String KEY_ACTION = "act";
    String KEY_OPERATION = "op";

    int OPERATION_STOP = 0;
    int OPERATION_START = 1;
    int OPERATION_SET_SENSOR_VALUE = 2;
    int OPERATION_SET_SENSOR_SUPPORT = 3;

    int OPERATION_INIT_STRAIGHT_LINE = 10;// 直线放样初始化
    int OPERATION_CHANGE_STAKE = 11;        //换面
    int OPERATION_CHANGE_STAKE_POINT = 12;  //换桩


    /** 普通采点 **/
    int ACTION_COMMNON_SURVEY = 0;

    /** 计时采点 **/
    int ACTION_COUNTTIME_SURVEY = 1;

    /** 距离改正采点 **/
    int ACTION_DISTANCE_SURVEY = 2;

    /** 连续PPK采点 **/
    int ACTION_PPK_SURVEY = 4;

    /** 定点放样 **/
    int ACTION_POINT_STAKE = 5;

    /** 直线放样 **/
    int ACTION_STRAIGHT_LINE_STAKE = 6;

    /** 断面放样 **/
    int ACTION_ROAD_STAKE = 8;

    int ACTION_SET_VALUES = 7;

    interface Callback {
        boolean handleMessage(Message msg);
    }
}
