/*
 * Converts between a road position, given as a mileage plus a perpendicular offset, and a plane
 * point. Every method returns a StakeItem that holds all three values.
 */
package cn.altarex.road.calc;

import cn.altarex.coord.Point;

public interface RoadCalculator {
    StakeItem calculateXOffset(double mileage,Point pnt)throws RoadCalculateException;
    StakeItem calculateRoadPointByMileage(double mileage, double xOffset)throws RoadCalculateException;
    StakeItem calculateMileageAndOffsetByPoint(Point pnt)throws RoadCalculateException;

    //region 公路桩点Item类型
    class StakeItem {
        /**
         * This can be null in a request item, as NativeRoadCalculator sends when it asks for the
         * point.
         */
        public Point point;
        public double xOffset;
        public double mileage;

        /**
         * Leaves the point null and both numbers at 0.
         */
        public StakeItem() {
        }

        /**
         * The arguments come in the order point, mileage, offset. Both numbers are doubles, so
         * swapping them still compiles.
         */
        public StakeItem(Point pnt,double mileage,double xOffset) {
            this.point=pnt;
            this.xOffset=xOffset;
            this.mileage=mileage;
        }

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }

        public double getxOffset() {
            return xOffset;
        }

        public void setxOffset(double xOffset) {
            this.xOffset = xOffset;
        }

        public double getMileage() {
            return mileage;
        }

        public void setMileage(double mileage) {
            this.mileage = mileage;
        }
    }
    //endregion
}
