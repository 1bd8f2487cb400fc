/*
 * Keeps the radar stakeout settings in static fields, so every instance and every static caller
 * shares one middle line, one axis distance d and one StakeSetting. The instance setters for stake
 * type, spacing and mileage each write the shared StakeSetting and then push values to
 * LineStakeManager through syncParameterToLineManager. getStakeLine chooses between two lines by
 * stake type: the middle line, passed through LineManager, or a parallel line offset by d that
 * getParallelLine builds from the middle line.
 */
package cn.altarex.igsm.mgr.custom;

import cn.altarex.igsm.mgr.survey.LineManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.mgr.survey.LineUtil;
import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.LineTO;

/**
 * 雷达设置管理类
 */
public class RadarSetupManager {

    //预设中桩线
    private static LineTO middleLine;
    //轴线距离
    private static double distance_d = 100;
    //放样设置
    private static StakeSetting stakeSetting = new StakeSetting();

    /**
     * Only the value reaches LineStakeManager, and only when syncParameterToLineManager next runs;
     * setting d alone does not re-sync.
     */
    public static void setDistanceD(double distance) {
        distance_d = distance;
    }

    public static double getDistanceD() {
        return distance_d;
    }

    /**
     * An instance method that writes the static field, so the line becomes visible to every
     * instance and to the static getters.
     */
    public void setMiddleLine(LineTO line){
        middleLine = line;
    }

    public static LineTO getMiddleLine(){
        return middleLine;
    }

    /**
     * Passes the stored line and the callback to LineManager.setLineBLHByXYZ; the result comes
     * back through the callback, not as a return value.
     */
    public static void getMiddleLine(LineManager.GetLineCallback callback){
        LineManager.setLineBLHByXYZ(middleLine, callback);
    }

    /**
     * Returns null until a middle line is set. Otherwise each name gets a prime suffix, for
     * example a begin point "K1" becomes "K1'". The begin mileage is copied from the middle line.
     */
    public static LineTO getParallelLine(){
        if(middleLine == null) return null;

        // 根据中线和距离计算平行线
        LineTO parallelLine = CalculateUtils.calculateParallelSegmentEndpointsBySegmentAndDistance(
                LineUtil.getBeginPoint(middleLine),
                LineUtil.getEndPoint(middleLine),
                getDistanceD()
        );

        parallelLine.setName(middleLine.getName() + "'");
        // The length is recomputed from the new endpoints, not copied from the middle line.
        parallelLine.setLen(CalculateUtils.calculateLengthByTwoPoint(
                LineUtil.getBeginPoint(parallelLine), LineUtil.getEndPoint(parallelLine)));
        parallelLine.setBpname(middleLine.getBpname() + "'");
        parallelLine.setEpname(middleLine.getEpname() + "'");
        parallelLine.setBmileage(middleLine.getBmileage());
        return parallelLine;
    }

    public static int getStakeType() {
        return stakeSetting.stakeType;
    }

    public static double getStakeDistance() {
        return stakeSetting.stakeDistance;
    }

    public static double getMileage() {
        return stakeSetting.mileage;
    }
    public void setStakeType(int stakeType) {
        stakeSetting.stakeType = stakeType;
        syncParameterToLineManager();
    }

    public void setStakeDistance(double distance) {
        stakeSetting.stakeDistance = distance;
        syncParameterToLineManager();
    }

    public void setMileage(double targetMileage) {
        stakeSetting.mileage = targetMileage;
        syncParameterToLineManager();
    }

    public static void getStakeLine(LineManager.GetLineCallback callback) {
        // Type 0 answers at once with the parallel line, which may be null. Any other type goes
        // through LineManager.
        if (getStakeType() == 0) {//左幅
            callback.onLine(getParallelLine());
        } else {//中桩
            getMiddleLine(callback);
        }
    }

    /**
     * 同步参数到LineStakeManager
     */
    public static void syncParameterToLineManager() {
        // Maps stake type to stake method: 0 gives 0, and 1 gives 3 after caching the offset
        // parameters. Any other type keeps 0 and caches no offset parameters.
        int stakeMethod = 0;

        switch (stakeSetting.stakeType) {
            case 0: // 左幅
                stakeMethod = 0;
                break;
            case 1: // 中桩
                stakeMethod = 3;
                // 预加载放样参数到LineStakeManager
                LineStakeManager.cacheOffsetDistanceParams(
                    distance_d,           // 轴线距离
                    0,                    // 无左幅偏移
                    stakeSetting.stakeDistance,  // 桩号间距
                    stakeSetting.mileage         // 起始里程
                );
                break;
        }

        // 缓存放样方式到LineStakeManager
        LineStakeManager.cacheStakeMethod(stakeMethod);
    }

    /**
     * 放样设置实体类
     */
    public static class StakeSetting {
        //放样类型：0-左幅，1-中桩
        public int stakeType = 1;
        //桩号间距
        public double stakeDistance = 20;
        //设置里程
        public double mileage;
    }
}
