/*
 * Parameters of a vertical check: an easting and northing origin, a slope in each direction, a
 * constant term and a use flag. They are kept as plain fields without validation, and a new
 * instance holds zeros with use false.
 */
package cn.altarex.coord.entity;

public class VerticalCheck {
    private double easting_origin;
    private double northing_origin;
    private double easting_slope;
    private double northing_slope;
    private double check_constant;
    private boolean use;

    public double getEasting_origin() {
        return easting_origin;
    }

    public void setEasting_origin(double easting_origin) {
        this.easting_origin = easting_origin;
    }

    /**
     * The accessors are not in field order, so find them by name rather than by position.
     */
    public double getNorthing_slope() {
        return northing_slope;
    }

    public void setNorthing_slope(double northing_slope) {
        this.northing_slope = northing_slope;
    }

    public double getNorthing_origin() {
        return northing_origin;
    }

    public void setNorthing_origin(double northing_origin) {
        this.northing_origin = northing_origin;
    }

    public double getEasting_slope() {
        return easting_slope;
    }

    public void setEasting_slope(double easting_slope) {
        this.easting_slope = easting_slope;
    }

    public double getCheck_constant() {
        return check_constant;
    }

    public void setCheck_constant(double check_constant) {
        this.check_constant = check_constant;
    }

    public boolean isUse() {
        return use;
    }

    public void setUse(boolean use) {
        this.use = use;
    }
}
