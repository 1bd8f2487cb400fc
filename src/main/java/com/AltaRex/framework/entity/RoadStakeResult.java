/*
 * Table-mapped result of one road stake-out at a given mileage, holding a stake point and a pile
 * point, the offsets, a pid and a surveyed View_feature_pointTO. The three object fields carry the
 * JSONField annotation, symbol is Transient-annotated and id is the ID field. The full constructor
 * fills every field except id and symbol; the empty one leaves all of them at their defaults for
 * the setters.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.JSONField;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

@Table(name = "RoadStakeResult", task = true)
public class RoadStakeResult {
    @ID
    private int id;

    @Transient
    private String symbol;

    private int pointType; //桩点類型 如: 加樁 45度 hzdm

    /**
     * mileage is protected rather than private, so subclasses can read and write it without going
     * through setMileage.
     */
    protected double mileage;
    /**
     * Point here is this package's Point, since cn.altarex.coord.Point is not imported.
     */
    @JSONField
    private Point stakePoint;
    @JSONField
    private Point pilePoint;

    /**
     * xOffset, designXOffset and offsetDistance are separate values; nothing here computes one
     * from another or from the points.
     */
    private double xOffset;
    private double designXOffset;//设计横向偏移量
    private double offsetDistance;//横向偏距


    private int pid;

    @JSONField
    private View_feature_pointTO surveyPoint;

    public RoadStakeResult() {

    }

    /**
     * Stores the object arguments as given, without copying or null checks, so this result shares
     * the caller's Point and View_feature_pointTO instances.
     */
    public RoadStakeResult(int pointType, double mileage, Point stakePoint, Point pilePoint, double xOffset, double designXOffset, double offsetDistance, int pid, View_feature_pointTO surveyPoint) {
        this.pointType = pointType;
        this.mileage = mileage;
        this.stakePoint = stakePoint;
        this.pilePoint = pilePoint;
        this.xOffset = xOffset;
        this.designXOffset = designXOffset;
        this.offsetDistance = offsetDistance;
        this.pid = pid;
        this.surveyPoint = surveyPoint;
    }

    public double getMileage() {
        return mileage;
    }

    public void setMileage(double mileage) {
        this.mileage = mileage;
    }

    public Point getStakePoint() {
        return stakePoint;
    }

    public void setStakePoint(Point stakePoint) {
        this.stakePoint = stakePoint;
    }

    public Point getPilePoint() {
        return pilePoint;
    }

    public void setPilePoint(Point pilePoint) {
        this.pilePoint = pilePoint;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    /**
     * The xOffset accessors use a capital X, getXOffset and setXOffset, unlike the field's
     * lower-case x.
     */
    public double getXOffset() {
        return xOffset;
    }

    public void setXOffset(double xOffset) {
        this.xOffset = xOffset;
    }

    public double getDesignXOffset() {
        return designXOffset;
    }

    public void setDesignXOffset(double designXOffset) {
        this.designXOffset = designXOffset;
    }

    public View_feature_pointTO getSurveyPoint() {
        return surveyPoint;
    }

    public void setSurveyPoint(View_feature_pointTO surveyPoint) {
        this.surveyPoint = surveyPoint;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPointType() {
        return pointType;
    }

    public void setPointType(int pointType) {
        this.pointType = pointType;
    }

    public String getSymbol() {
        return symbol;
    }

    public void setSymbol(String symbol) {
        this.symbol = symbol;
    }

    public double getOffsetDistance() {
        return offsetDistance;
    }

    public void setOffsetDistance(double offsetDistance) {
        this.offsetDistance = offsetDistance;
    }
}
