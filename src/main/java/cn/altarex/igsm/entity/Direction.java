/*
 * Holds direction components and pitch and azimuth angles as public doubles.
 */
package cn.altarex.igsm.entity;

public class Direction{
    public double east;
    public double north;
    public double front;
    public double right;
    public double pitchAngle;
    public double azimuthAngle;
}
