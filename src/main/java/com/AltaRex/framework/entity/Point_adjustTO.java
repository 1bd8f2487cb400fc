/*
 * Table-mapped record linking a grid point id to a gps point id, with h_resid, v_resid, calc_flag
 * and method alongside. The matching View_feature_pointTO objects sit in Transient-annotated
 * fields that only their own setters fill.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

@Table(name = "Point_adjust", task = true)
public class Point_adjustTO {
    @ID
    private int id;
    /**
     * The ids and the objects are set separately. setGridPoint does not change grid_point_id and
     * setGrid_point_id does not change gridPoint, so callers must keep them in step.
     */
    private int grid_point_id;
    private int gps_point_id;
    private double h_resid;
    private double v_resid;

    /**
     * calc_flag and method are ints with no range given here; 0 is what an unset object holds.
     */
    private int calc_flag;

    private int method;

    @Transient
    private View_feature_pointTO gridPoint;
    @Transient
    private View_feature_pointTO gpsPoint;

    /**
     * The setter comes first and getGrid_point_id sits near the end of the class; both act on this
     * one field.
     */
    public void setGrid_point_id(int grid_point_id) {
        this.grid_point_id = grid_point_id;
    }

    public int getGps_point_id() {
        return gps_point_id;
    }

    public void setGps_point_id(int gps_point_id) {
        this.gps_point_id = gps_point_id;
    }

    public double getH_resid() {
        return h_resid;
    }

    public void setH_resid(double h_resid) {
        this.h_resid = h_resid;
    }

    public double getV_resid() {
        return v_resid;
    }

    public void setV_resid(double v_resid) {
        this.v_resid = v_resid;
    }

    public int getMethod() {
        return method;
    }

    public void setMethod(int method) {
        this.method = method;
    }

    public View_feature_pointTO getGridPoint() {
        return gridPoint;
    }

    public void setGridPoint(View_feature_pointTO gridPoint) {
        this.gridPoint = gridPoint;
    }

    public View_feature_pointTO getGpsPoint() {
        return gpsPoint;
    }

    public void setGpsPoint(View_feature_pointTO gpsPoint) {
        this.gpsPoint = gpsPoint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getGrid_point_id() {
        return grid_point_id;
    }

    public int getCalc_flag() {
        return calc_flag;
    }

    public void setCalc_flag(int calc_flag) {
        this.calc_flag = calc_flag;
    }
}
