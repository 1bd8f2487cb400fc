/*
 * Holds one surveyed cross-section: the station mileage and the left and right lists of points,
 * each point with its absolute offset and elevation. CrossSectionSurveyResultExporter builds these
 * objects and writes the point values through its field list. The point class has no accessors, so
 * its two values are read only by those field names or from within this package.
 */
package cn.altarex.road.io;

import java.util.List;

/**
 * 横断面测量结果
 */
public class CrossSectionSurveyResult {
    private double mileage;
    /**
     * Filled by the exporter in reverse of the order the survey results were queried.
     */
    List<CrossSectionSurveySide> leftSide;
    List<CrossSectionSurveySide> rightSide;
    
    public CrossSectionSurveyResult(double mileage,
            List<CrossSectionSurveySide> leftSide,
            List<CrossSectionSurveySide> rightSide) {
        super();
        this.mileage = mileage;
        this.leftSide = leftSide;
        this.rightSide = rightSide;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public List<CrossSectionSurveySide> getLeftSide() {
        return leftSide;
    }

    public void setLeftSide(List<CrossSectionSurveySide> leftSide) {
        this.leftSide = leftSide;
    }

    public List<CrossSectionSurveySide> getRightSide() {
        return rightSide;
    }

    public void setRightSide(List<CrossSectionSurveySide> rightSide) {
        this.rightSide = rightSide;
    }
    
    public static class CrossSectionSurveySide {
        /**
         * Absolute measured offset from the centre line.
         */
        double d_distance;
        double z;
        
        public CrossSectionSurveySide(double d_distance, double z) {
            this.d_distance = d_distance;
            this.z = z;
        }
    }
}
