/*
 * Computes direction and distance data between two points. calculateTwoPointInfo combines a
 * locally computed azimuth and coordinate differences with CalculateUtils distances, and packs
 * them into an immutable TwoPointDataInfo.
 */
package cn.altarex.math;

import com.AltaRex.framework.entity.Point;

public class PointCalculator {

    /**
     * 计算两点间一系列数据
     * @param beginPnt
     * @param endPnt
     * @return
     */
    public static TwoPointDataInfo calculateTwoPointInfo(Point beginPnt, Point endPnt){
        double azimuth = calculateAzimuth(beginPnt, endPnt);
        double horzDis = CalculateUtils.calculatePlaneDistanceByTwoPoint(beginPnt, endPnt);
        // The slope distance comes from the native three-dimensional length, while horzDis uses X
        // and Y only.
        double len = CalculateUtils.calculateLengthByTwoPoint(beginPnt, endPnt);
        // dh keeps its sign (end minus begin), whereas vertDis is its absolute value.
        double dh = endPnt.getZ() - beginPnt.getZ();
        double vertDis = Math.abs(dh);
        double dx = endPnt.getX() - beginPnt.getX();
        double dy = endPnt.getY() - beginPnt.getY();

        return new TwoPointDataInfo(azimuth, horzDis, len, vertDis, dh, dx, dy);
    }

    /**
     * 计算两点方位角
     * @param beginPnt
     * @param endPnt
     * @return
     */
    public static double calculateAzimuth(Point beginPnt, Point endPnt){
        return calculateAzimuth(beginPnt.getX(), beginPnt.getY(), endPnt.getX(), endPnt.getY());
    }

    public static double calculateAzimuth(double x, double y, double x1, double y1){
        return calculateAzimuth(x1 - x, y1 - y);
    }

    private static double calculateAzimuth(double dx, double dy){
        // atan2 takes dy first; angles below zero get one full turn added, so the result lies from
        // 0 up to but not including 360 degrees. For example dx=0, dy=-1 gives -90°, which becomes
        // 270.
        double rad = Math.atan2(dy, dx);
        if(rad < 0) rad += (2 * Math.PI);
        return Math.toDegrees(rad);
    }

    /**
     * Immutable result holder; its fields are filled once in the constructor.
     */
    public static class TwoPointDataInfo{
        //方位角，平距，斜距，竖直距离，高差，X坐标差值，Y坐标差值
        public final double azimuth, horzDistance, slopeDistance, verticalDistance, dh, dx, dy;
        public TwoPointDataInfo(double azimuth, double horzDistance, double slopeDistance, double verticalDistance,
                                double dh, double dx, double dy){
            this.azimuth = azimuth;
            this.horzDistance = horzDistance;
            this.slopeDistance = slopeDistance;
            this.verticalDistance = verticalDistance;
            this.dh = dh;
            this.dx = dx;
            this.dy = dy;
        }
    }
}
