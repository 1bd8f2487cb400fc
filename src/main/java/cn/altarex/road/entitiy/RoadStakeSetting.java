/*
 * Holds stake settings: left and right distances, a stake point type and a spacing, each a double
 * with a getter and setter and no checks on the values.
 */
package cn.altarex.road.entitiy;

public class RoadStakeSetting {
	private double leftDistance;//左
	private double rightDistance;//右
	/**
	 * Kept as a double like the other fields, so a whole-number code round-trips as, for example,
	 * 1.0.
	 */
	private double stakePointType;
	private double spacing;
	public RoadStakeSetting(){
	}
	/**
	 * Arguments follow field order; the no-argument constructor leaves all four fields at 0.
	 */
	public RoadStakeSetting(double leftDistance, double rightDistance, 
			double stakePointType, double spacing) {
		super();
		this.leftDistance = leftDistance;
		this.rightDistance = rightDistance;
		this.stakePointType = stakePointType;
		this.spacing = spacing;
	}
	public double getLeftDistance() {
		return leftDistance;
	}
	public void setLeftDistance(double leftDistance) {
		this.leftDistance = leftDistance;
	}
	public double getRightDistance() {
		return rightDistance;
	}
	public void setRightDistance(double rightDistance) {
		this.rightDistance = rightDistance;
	}
	public double getStakePointType() {
		return stakePointType;
	}
	public void setStakePointType(double stakePointType) {
		this.stakePointType = stakePointType;
	}
	public double getSpacing() {
		return spacing;
	}
	public void setSpacing(double spacing) {
		this.spacing = spacing;
	}





}
