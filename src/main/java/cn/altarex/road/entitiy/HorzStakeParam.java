/*
 * Holds stake parameters as primitives with getters and setters: a target mileage plus an offset
 * type, distance and X/Y offset. Copies are made with clone.
 */
package cn.altarex.road.entitiy;

public class HorzStakeParam implements Cloneable{

	private double targetMileage;//里程，基于此桩号
	private int offsetType;
	private double distance;
	private double offsetX;
	private double offsetY;
	public HorzStakeParam(){
	}
	/**
	 * Sets every field; the no-argument constructor leaves all of them 0.
	 */
	public HorzStakeParam(double targetMileage, int offsetType, double distance, 
			double offsetX, double offsetY) {
		super();
		this.targetMileage = targetMileage;
		this.offsetType = offsetType;
		this.distance = distance;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}
	public double getTargetMileage() {
		return targetMileage;
	}
	public void setTargetMileage(double targetMileage) {
		this.targetMileage = targetMileage;
	}
	public int getOffsetType() {
		return offsetType;
	}
	public void setOffsetType(int offsetType) {
		this.offsetType = offsetType;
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
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}





}
