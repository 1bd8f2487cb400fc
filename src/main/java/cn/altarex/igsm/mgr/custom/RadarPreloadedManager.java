/*
 * Stores four surveyed points and checks whether line C–D1 runs parallel to line A–B. setPoint
 * routes a request code to one of four per-instance point slots. calculateRadarResult then reports
 * through a CalculateCallback in a fixed order: the A→B azimuth, the C→D1 azimuth, their
 * difference R, the distance from C to line AB, and finally success or error -4. It stops early
 * with error -1 or -2 when either pair of points is incomplete.
 */
package cn.altarex.igsm.mgr.custom;

import cn.altarex.igsm.mgr.calc.CalculateUtils;
import cn.altarex.math.PointCalculator;

import com.AltaRex.framework.entity.Point;

public class RadarPreloadedManager {

    /**
     * Codes 10 to 13 select which slot setPoint fills.
     */
    public static final int REQUEST_POINT_A_CODE = 10,REQUEST_POINT_B_CODE =11,REQUEST_POINT_C_CODE = 12,REQUEST_POINT_D1_CODE = 13;
    private Point pntA,pntB,pntC,pntD1;
    /**
     * Compared against the absolute value of R, so it is in whatever unit
     * PointCalculator.calculateAzimuth returns.
     */
    private double limitAngle = 0.05D;//判断平行的阈值角度

    /**
     * 设置点
     */
    public void setPoint(int pointCode,Point pnt) {
        // An unknown code matches no case and changes nothing; a null pnt clears the chosen slot.
        switch (pointCode){
            case REQUEST_POINT_A_CODE:
                setPntA(pnt);
                break;
            case REQUEST_POINT_B_CODE:
                setPntB(pnt);
                break;
            case REQUEST_POINT_C_CODE:
                setPntC(pnt);
                break;
            case REQUEST_POINT_D1_CODE:
                setPntD1(pnt);
                break;
        }
    }

    /**
     * 计算雷达点选结果
     * @param callback 回调
     */
    public void calculateRadarResult(CalculateCallback callback){
        // Reports error -1 when A or B is not set. Nothing else is reported after that.
        if(pntA == null || pntB == null) {
            callback.onError(-1);
            return;
        }

        // onAzimuthA fires before C and D1 are checked, so a callback can receive azimuth A
        // followed by error -2.
        double angleA = PointCalculator.calculateAzimuth(pntA, pntB);
        callback.onAzimuthA(angleA);
        if(pntC == null || pntD1 == null) {
            callback.onError(-2);
            return;
        }

        double angleB = PointCalculator.calculateAzimuth(pntC,pntD1);
        callback.onAzimuthB(angleB);
        // Example: angleA 0.10 and angleB 0.12 give R 0.02, which is within the 0.05 default, so
        // onSuccess fires; angleB 0.20 gives R 0.10 and onError(-4).
        double angleR = angleB - angleA;
        callback.onAzimuthR(angleR);

        // The distance of C from line AB is reported before the parallel test, so it arrives on
        // both the success path and the -4 path.
        double dis = CalculateUtils.calculatePointToLineDistance(pntC,pntA,pntB);
        callback.onDistance(dis);

        // The test is strict, so an R exactly equal to limitAngle still counts as parallel.
        if(Math.abs(angleR) > limitAngle) {
            callback.onError(-4);
        } else{
            callback.onSuccess();
        }
    }

    /**
     * Every method is called on the caller's thread inside calculateRadarResult, in the order the
     * calculation reaches it.
     */
    public interface CalculateCallback{
        /**
         * A方位角计算完成回调(A----B)
         * @param angle 方位角
         */
        void onAzimuthA(double angle);
        /**
         * B方位角计算完成回调(C----D)
         * @param angle 方位角
         */
        void onAzimuthB(double angle);
        /**
         * R方向角计算完成回调(B方位角-A方位角)
         * @param angle 方位角
         */
        void onAzimuthR(double angle);
        /**
         * C点到AB线的距离计算完成回调
         * @param dis 距离
         */
        void onDistance(double dis);
        /**
         * 计算错误回调
         */
        void onError(int errorCode);
        /**
         * 计算成功回调
         */
        void onSuccess();
    }

    public Point getPntA() {
        return pntA;
    }

    public void setPntA(Point pntA) {
        this.pntA = pntA;
    }

    public Point getPntB() {
        return pntB;
    }

    public void setPntB(Point pntB) {
        this.pntB = pntB;
    }

    public Point getPntC() {
        return pntC;
    }

    public void setPntC(Point pntC) {
        this.pntC = pntC;
    }

    public Point getPntD1() {
        return pntD1;
    }

    public void setPntD1(Point pntD1) {
        this.pntD1 = pntD1;
    }

    /**
     * Takes effect on the next calculateRadarResult call; it does not re-run an earlier result.
     */
    public void setLimitAngle(double limitAngle) {
        this.limitAngle = limitAngle;
    }
}
