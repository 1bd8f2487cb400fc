/*
 * Holds stake parameters as primitives with getters and setters: a record index, the current
 * mileage, a spacing, a base mileage, and an offset type, distance and X/Y offset. Copies are made
 * with clone.
 */
package cn.altarex.road.entitiy;

public class ChangeRoadStakeParam implements Cloneable{
	private int offset;//偏移桩记录index
	private double currentMileage;//当前桩号桩号
	private double stakeDistance;//间距
	
	/**
	 * The full constructor does not set this field, so it stays 0.0 until setStakeMileage is
	 * called.
	 */
	private double stakeMileage;//里程，基于此桩号
	private int offsetType;
	private double distance;
	private double offsetX;
	private double offsetY;
	

	public ChangeRoadStakeParam(){
	}
	/**
	 * Takes every field except stakeMileage, in declaration order; the no-argument form leaves all
	 * fields 0.
	 */
	public ChangeRoadStakeParam(int offset, double currentMileage, double stakeDistance, 
			int offsetType, double distance, double offsetX, double offsetY) {
		super();
		this.offset = offset;
		this.currentMileage = currentMileage;
		this.stakeDistance = stakeDistance;
		this.offsetType = offsetType;
		this.distance = distance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public double getCurrentMileage() {
		return currentMileage;
	}
	public void setCurrentMileage(double currentMileage) {
		this.currentMileage = currentMileage;
	}
	public double getStakeDistance() {
		return stakeDistance;
	}
	public void setStakeDistance(double stakeDistance) {
		this.stakeDistance = stakeDistance;
	}

	public double getDistance() {
		return distance;
	}
	public void setDistance(double distance) {
		this.distance = distance;
	}
	public double getOffsetX() {
		return offsetX;
	}
	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}
	public double getOffsetY() {
		return offsetY;
	}
	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}
	public int getOffsetType() {
		return offsetType;
	}
	public void setOffsetType(int offsetType) {
		this.offsetType = offsetType;
	}
	public double getStakeMileage() {
		return stakeMileage;
	}
	public void setStakeMileage(double stakeMileage) {
		this.stakeMileage = stakeMileage;
	}
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}


}
