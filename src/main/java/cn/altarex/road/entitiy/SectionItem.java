/*
 * Section element entry with its own id, a mileage, and a distance and slope for each side.
 */
package cn.altarex.road.entitiy;

/**
 * No constructor is declared, so instances start with every field 0 and are filled in through
 * setters.
 */
public class SectionItem extends SectionElement{
	private int id;
	private double mileage;//里程
	private double leftDistance;
	private double leftSlope;
	private double rightDistance;
	private double rightSlope;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	public double getLeftDistance() {
		return leftDistance;
	}
	public void setLeftDistance(double leftDistance) {
		this.leftDistance = leftDistance;
	}
	public double getLeftSlope() {
		return leftSlope;
	}
	public void setLeftSlope(double leftSlope) {
		this.leftSlope = leftSlope;
	}
	public double getRightDistance() {
		return rightDistance;
	}
	public void setRightDistance(double rightDistance) {
		this.rightDistance = rightDistance;
	}
	public double getRightSlope() {
		return rightSlope;
	}
	public void setRightSlope(double rightSlope) {
		this.rightSlope = rightSlope;
	}



}
