package cn.altarex.igsm.mgr.io;

import cn.altarex.igsm.R;

/**
 * 点字段标识类
 *
 */
public interface PointField {

    /** 代码 */
    Field CODE = new Field("code", R.string.code);

    /** 点名 */
    Field NAME = new Field("name", R.string.name);

    //----------------------------------平面坐标-----------------------------------------------
    /** X  */
    Field X = new Field("x", R.string.point_x);

    /** Y  */
    Field Y = new Field("y", R.string.point_y);

    /** Z  */
    Field Z = new Field("z", R.string.point_z);


    //----------------------------------椭球坐标系-----------------------------------------------
    /** B */
    Field B = new Field("b", R.string.point_b);

    /** L */
    Field L = new Field("l", R.string.point_l);

    /** H */
    Field H = new Field("h", R.string.point_h);

    /**X精度*/
    Field XPRECISE = new Field("xprecise", R.string.xprecise);

    /**Y精度*/
    Field YPRECISE = new Field("yprecise", R.string.yprecise);

    /**Z精度*/
    Field ZPRECISE = new Field("zprecise", R.string.zprecise);

    /**差分类型*/
    Field DIFF_TYPE = new Field("diffType",R.string.differential_status);

    /**测量开始时间*/
    Field START_TIME = new Field("starttime",R.string.survey_start_time);

    /**记录数，历元数*/
    Field SURVEY_COUNT = new Field("surveyCount",R.string.survey_count);

    /**天线高*/
    Field TOTAL_ANT_HEIGHT = new Field("totalAntHeight",R.string.antennaHeight);
}
