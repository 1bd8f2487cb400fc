/*
 * Reference ellipsoid record with an id, a name, and its axis and flattening values, all stored
 * without validation.
 */
package cn.altarex.coord.entity;

public class Ellipsoid {
    private int id;
    private String ellipsoid_name;
    private double semi_major_axis;
    private double semi_minor_axis;
    /**
     * Nothing keeps this in step with the axes. The usual relation is semi-minor = semi-major × (1
     * − 1/inv_flattening); for example, 6378137 and 298.257223563 give about 6356752.314.
     */
    private double inv_flattening;

    public Ellipsoid(){
    }

    /**
     * The argument order differs from the field order: inverse flattening comes before the
     * semi-minor axis. Because both are double, swapping them still compiles.
     */
    public Ellipsoid(int id, String ellipsoidName, double semi_major_axis, double inv_flattening, double semi_minor_axis){
        this.id = id;
        this.ellipsoid_name = ellipsoidName;
        this.semi_major_axis = semi_major_axis;
        this.inv_flattening = inv_flattening;
        this.semi_minor_axis = semi_minor_axis;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEllipsoid_name() {
        return ellipsoid_name;
    }

    public void setEllipsoid_name(String ellipsoid_name) {
        this.ellipsoid_name = ellipsoid_name;
    }

    public double getSemi_major_axis() {
        return semi_major_axis;
    }

    public void setSemi_major_axis(double semi_major_axis) {
        this.semi_major_axis = semi_major_axis;
    }

    public double getSemi_minor_axis() {
        return semi_minor_axis;
    }

    public void setSemi_minor_axis(double semi_minor_axis) {
        this.semi_minor_axis = semi_minor_axis;
    }

    public double getInv_flattening() {
        return inv_flattening;
    }

    public void setInv_flattening(double inv_flattening) {
        this.inv_flattening = inv_flattening;
    }
}
