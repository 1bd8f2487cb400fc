/*
 * Table-mapped settings record made only of fields with getters and setters. No method checks,
 * derives or defaults a value, so every int flag keeps whatever number was set and its meaning is
 * left to the code that reads it.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * Unlike LineTO, the Table annotation here gives no task attribute.
 */
@Table(name = "Line_stake_setting")
public class Line_stake_settingTO {
    @ID
    private int id;
    /**
     * alarm_radius is not checked for sign or range; an unset object holds 0.0.
     */
    private double alarm_radius;
    private int use_stake_point;
    /**
     * point_prefix stays null until setPoint_prefix is called.
     */
    private String point_prefix;
    private int direction_guide;
    //整桩号提示
    private int altitude_intercept_guide;
    //整桩号高程取值
    private int altitude_intercept_ref;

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

    public int getDirection_guide() {
        return direction_guide;
    }

    public void setDirection_guide(int direction_guide) {
        this.direction_guide = direction_guide;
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

    public int getAltitude_intercept_guide() {
        return altitude_intercept_guide;
    }

    public void setAltitude_intercept_guide(int altitude_intercept_guide) {
        this.altitude_intercept_guide = altitude_intercept_guide;
    }

    public int getAltitude_intercept_ref() {
        return altitude_intercept_ref;
    }

    public void setAltitude_intercept_ref(int altitude_intercept_ref) {
        this.altitude_intercept_ref = altitude_intercept_ref;
    }
}
