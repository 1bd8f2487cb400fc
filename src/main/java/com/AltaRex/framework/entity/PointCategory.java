package com.AltaRex.framework.entity;

/**
 * One group of the point results list: known points, points without a base, or the points of
 * one base station (pointType 6, id = the base point's id). The codes are in
 * cn.altarex.result.PointCategory and PointType.
 */
public class PointCategory {

	private int id;
	private String name;
	private int pointType;
	private int totalCount;
	// base station only: fixed position, and whether it has an offset
	private boolean fixed;
	private boolean offset;

	// display text the client fills in for fixed and offset
	public String fixedStr;
	public String offsetStr;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPointType() {
		return pointType;
	}
	public void setPointType(int pointType) {
		this.pointType = pointType;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public boolean isFixed() {
		return fixed;
	}
	public void setFixed(boolean fixed) {
		this.fixed = fixed;
	}
	public boolean isOffset() {
		return offset;
	}
	public void setOffset(boolean offset) {
		this.offset = offset;
	}

}
