/*
 * Table-mapped settings record of plain getters and setters with no checks. It shares id,
 * alarm_radius, use_stake_point, point_prefix, direction_guide and altitude_intercept_guide with
 * Line_stake_settingTO. It adds target_radius, auto_next_point and useOrientationSensor, and has
 * no altitude_intercept_ref.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "Point_stake_setting")
public class Point_stake_settingTO {
    @ID
    private int id;
    /**
     * alarm_radius and target_radius are independent: nothing here requires either to be positive
     * or one to exceed the other, and both start at 0.0.
     */
    private double alarm_radius;
    private double target_radius;
    /**
     * auto_next_point is an int rather than a boolean, so any value is stored as given.
     */
    private int auto_next_point;
    private int use_stake_point;
    private String point_prefix;
    private int direction_guide;
    private int altitude_intercept_guide;
    /**
     * useOrientationSensor is the only boolean and the only camelCase field, so its getter is
     * isUseOrientationSensor; it starts as false.
     */
    private boolean useOrientationSensor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getAlarm_radius() {
        return alarm_radius;
    }

    public void setAlarm_radius(double alarm_radius) {
        this.alarm_radius = alarm_radius;
    }

    public double getTarget_radius() {
        return target_radius;
    }

    public void setTarget_radius(double target_radius) {
        this.target_radius = target_radius;
    }

    public int getAuto_next_point() {
        return auto_next_point;
    }

    public void setAuto_next_point(int auto_next_point) {
        this.auto_next_point = auto_next_point;
    }

    public int getUse_stake_point() {
        return use_stake_point;
    }

    public void setUse_stake_point(int use_stake_point) {
        this.use_stake_point = use_stake_point;
    }

    public String getPoint_prefix() {
        return point_prefix;
    }

    public void setPoint_prefix(String point_prefix) {
        this.point_prefix = point_prefix;
    }

    public int getDirection_guide() {
        return direction_guide;
    }

    public void setDirection_guide(int direction_guide) {
        this.direction_guide = direction_guide;
    }

    public int getAltitude_intercept_guide() {
        return altitude_intercept_guide;
    }

    public void setAltitude_intercept_guide(int altitude_intercept_guide) {
        this.altitude_intercept_guide = altitude_intercept_guide;
    }

    public boolean isUseOrientationSensor() {
        return useOrientationSensor;
    }

    public void setUseOrientationSensor(boolean useOrientationSensor) {
        this.useOrientationSensor = useOrientationSensor;
    }
}
