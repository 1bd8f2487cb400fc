/*
 * Holds one stake-out cross-section result: the station mileage, the design elevation at the
 * centre stake, and the left and right lists of side points. Each side point is a surveyed feature
 * point that also carries its design offset, slope, offset difference and height difference. The
 * lists are stored and returned as passed in. CrossSectionStakeResultExporter builds these objects
 * and lists the side properties by these names in its export fields.
 */
package cn.altarex.road.io;

import com.AltaRex.framework.entity.View_feature_pointTO;

import java.util.Date;
import java.util.List;

/**
 * 横断面放样结果
 */
public class CrossSectionStakeResult {
    private double mileage;
    /**
     * Elevation taken from the pile point of the first side result for this mileage.
     */
    private double designH;
    /**
     * Filled by the exporter in reverse of the order the side results were queried.
     */
    private List<CrossSectionSide> leftSide;
    private List<CrossSectionSide> rightSide;
    
    public CrossSectionStakeResult(double mileage,
            double designH,
            List<CrossSectionSide> leftSide,
            List<CrossSectionSide> rightSide) {
        super();
        this.mileage = mileage;
        this.designH = designH;
        this.leftSide = leftSide;
        this.rightSide = rightSide;
    }

    public double getDesignH() {
        return designH;
    }

    public void setDesignH(double designH) {
        this.designH = designH;
    }

    public List<CrossSectionSide> getLeftSide() {
        return leftSide;
    }

    public void setLeftSide(List<CrossSectionSide> leftSide) {
        this.leftSide = leftSide;
    }

    public List<CrossSectionSide> getRightSide() {
        return rightSide;
    }

    public void setRightSide(List<CrossSectionSide> rightSide) {
        this.rightSide = rightSide;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }
    
    /**
     * A surveyed point extended with the values the exporter derives for one side of the section.
     */
    public static class CrossSectionSide extends View_feature_pointTO {
        /**
         * Absolute design offset, so left and right points compare on the same positive scale.
         */
        private double designDistance;
        /**
         * Height difference over design offset, as a percentage.
         */
        private double slop;
        
        /**
         * Measured offset minus design offset, both taken as absolute values.
         */
        private double d_distance;
        private double dh;
        
        public CrossSectionSide(double designDistance, double slop, String name, double x, double y, double z,
                Date starttime, double xprecise, double yprecise, double rms, double d_distance, double dh) {
            // The parent constructor takes the start time after the two precisions, so the
            // argument order differs from this constructor's own order.
            super(name, x, y, z, xprecise, yprecise, starttime, rms);
            this.designDistance = designDistance;
            this.slop = slop;
            this.d_distance = d_distance;
            this.dh = dh;
        }

        public double getDesignDistance() {
            return designDistance;
        }

        public void setDesignDistance(double designDistance) {
            this.designDistance = designDistance;
        }

        public double getSlop() {
            return slop;
        }

        public void setSlop(double slop) {
            this.slop = slop;
        }

        public double getD_distance() {
            return d_distance;
        }

        public void setD_distance(double d_distance) {
            this.d_distance = d_distance;
        }

        public double getDh() {
            return dh;
        }

        public void setDh(double dh) {
            this.dh = dh;
        }
        
    }
}
