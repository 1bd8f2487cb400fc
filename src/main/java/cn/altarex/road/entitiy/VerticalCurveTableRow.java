/*
 * One row of a vertical curve table: the elevation held in z, a mileage, start and end mileages, a
 * radius, and the gl, t and e values. Rows built through the argument constructors always have x =
 * y = 0.
 */
package cn.altarex.road.entitiy;

import com.AltaRex.framework.entity.Point;

public class VerticalCurveTableRow extends Point {
    private double mileage;
    private double smileage;
    private double emileage;
    private double radius;
    private double gl;
    private double t;
    private double e;

    public VerticalCurveTableRow() {
    }

    /**
     * Parameter order differs from field order: smileage and emileage come before mileage, and z
     * sits between mileage and radius. For example, ("P", 100, 180, 140, 12.5, 3000, 1, 2, 3)
     * gives smileage 100, emileage 180, mileage 140, z 12.5 and radius 3000.
     */
    public VerticalCurveTableRow( String name,double smileage,double emileage,double mileage,double z,double radius,double gl,double t,double e) {
        super( 0, 0, z);
        this.name = name;
        this.smileage = smileage;
        this.emileage = emileage;
        this.mileage = mileage;
        this.radius = radius;
        this.gl = gl;
        this.t = t;
        this.e = e;
    }

    /**
     * Short form for a row with only a name, mileage and elevation; all the other values stay 0.
     */
    public VerticalCurveTableRow( String name,double mileage,double z) {
        super( 0, 0, z);
        this.name = name;
        this.mileage = mileage;
    }

    public double getSmileage() {
        return smileage;
    }

    public void setSmileage(double smileage) {
        this.smileage = smileage;
    }

    public double getEmileage() {
        return emileage;
    }

    public void setEmileage(double emileage) {
        this.emileage = emileage;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public double getRadius() {
        return radius;
    }

    public void setRadius(double radius) {
        this.radius = radius;
    }

    public double getGl() {
        return gl;
    }

    public void setGl(double gl) {
        this.gl = gl;
    }

    public double getT() {
        return t;
    }

    public void setT(double t) {
        this.t = t;
    }

    public double getE() {
        return e;
    }

    public void setE(double e) {
        this.e = e;
    }
}
