/*
 * Deprecated holder of web-view page URLs and JavaScript call strings for the map, sky view and
 * SNR view pages. Every URL starts from geServerPath. Most commands are prefixed with PRE, and
 * those that take data carry a '%args%' placeholder inside quotes.
 */
package cn.altarex.igsm.web;

import cn.altarex.igsm.AppManager;
import cn.altarex.igsm.util.SysConstant;

@Deprecated
public class WebResources {

    /**
     * 载入根对象
     */
    public static final String JAVASCRIPT_ROOT_OBJECT = "webView";

    /**
     * Map Js 拼接前缀
     */
    public static final String PRE = "javascript:" + JAVASCRIPT_ROOT_OBJECT;

    ////////////////////////////////////
    /*         界面路径                 */
    ////////////////////////////////////
    /**
     * 地图界面路径
     */
    public static String getMapRootURL() {
        // Map pages live under survey/android/ beneath the server root; the sky view and SNR view
        // below are single files in that same folder.
        return geServerPath() + "survey/android/";
    }

    /**
     * SKY VIEW ROOT Path
     */
    public static String getSkyviewURL() {
        return geServerPath() + "survey/android/skyview.html";
    }

    public static String getSnrviewURL() {
        return geServerPath() + "survey/android/snrview.html";
    }

    public static String geServerPath() {
        // In local-request mode the root is "/", so every page URL is relative; otherwise it is
        // AppManager.serverPath, read at call time.
        return SysConstant.Requset.isLocalRequest() ? "/" : AppManager.serverPath;
    }

    // 加载地图
    public static String getLoadMap() {
        return "javascript:window.loadMap()";
    }

    // 加载skyview
    public static String getLoadSkyview() {
        // Passes the server root as a quoted string argument to the page's loader function.
        return "javascript:window.loadSkyview('" + geServerPath() + "')";
    }

    // 加载snrview
    public static String getLoadSnrview() {
        return "javascript:window.loadSnrview('" + geServerPath() + "')";
    }

    /**
     * 特征拾取跳转入口
     */
    public static String getFeatureURL() {
        // Ends with an empty act= parameter, to which a feature action name is appended.
        return geServerPath() + "featureSettingAct.do?act=";
    }

    /**
     * 特征信息图片入口 url
     */
    public static String getFeatureImgURL() {
        // Replaces every "IGSM/" with "IGSDATA/FEATURE/", e.g. "host/IGSM/" becomes
        // "host/IGSDATA/FEATURE/"; the local root "/" is returned unchanged.
        return geServerPath().replace("IGSM/", "IGSDATA/FEATURE/");
    }

    ///////////////////////////////////
    /*             图形操作JS                */
    ///////////////////////////////////

    // 开始测线
    public static final String START_SURVEY_LINE = PRE + ".initLine()";

    // 绘制点
    public static final String SURVEY_DRAW_POINT = PRE + ".drawPoint('%args%')";

    // 绘制形状
    public static final String SURVEY_DRAW_SHAPE = PRE + ".drawShape('%args%')";

    // 绘制形状的全部点
    public static final String SURVEY_DRAW_SHAPE_ALL_POINTS = PRE
            + ".drawShapeAllPoints('%args%')";

    // 绘制线
    public static final String SURVEY_DRAW_LINE = PRE + ".drawLine('%args%')";

    // 绘制线的全部点
    public static final String SURVEY_DRAW_LINE_ALL_POINTS = PRE
            + ".drawLineAllPoints('%args%')";

    ////////////////////////////////////
    /*            常用工具JS               */
    ////////////////////////////////////

    // 放样点
    public static final String STAKE_POINT = PRE + ".stakePoint('%args%')";

    // 放样线
    public static final String STAKE_LINE = PRE + ".stakeLine('%args%')";

    // 完成放样点
    public static final String FINISH_STAKE_POINT = PRE + ".finishStakePoint()";

    /**
     * Zoom in and zoom out call the same mapZoom function and differ only in its numeric argument.
     */
    public static final String MAP_ZOOM_IN = PRE + ".mapZoom(0)";

    public static final String MAP_ZOOM_OUT = PRE + ".mapZoom(1)";

    /**
     * These commands call page objects directly instead of going through the webView root named by
     * PRE.
     */
    public static final String MAP_CURRENT_POSI = "javascript:mapInit.drawCurrPosi('%args%')";

    public static final String SKYVIEW_INIT = "javascript:window.initSkyview()";

    public static final String SKYVIEW_DRAW = "javascript:skyview.draw('%args%')";

}
