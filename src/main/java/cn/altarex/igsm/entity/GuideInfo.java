/*
 * Groups a guide code, a direction, an altitude intercept, a distance and the current scope.
 */
package cn.altarex.igsm.entity;

public class GuideInfo {

    public int guideCode;
    public Direction direction;
    public double altitudeIntercept;
    public double distance;
    public int currentScope;
}
