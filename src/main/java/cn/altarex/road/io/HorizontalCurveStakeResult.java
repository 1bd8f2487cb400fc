package cn.altarex.road.io;

import com.AltaRex.framework.entity.RoadStakeResult;

/**
 * Holds one horizontal curve stake result for export: the surveyed point's name and x, y, z at
 * the result's mileage. The mileage is the inherited field.
 */
public class HorizontalCurveStakeResult extends RoadStakeResult {
	private String name;
	private double x;
	private double y;
	private double z;

	public HorizontalCurveStakeResult(String name, double mileage, double x, double y, double z) {
		this.name = name;
		this.mileage = mileage;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getX() {
		return x;
	}

	public void setX(double x) {
		this.x = x;
	}

	public double getY() {
		return y;
	}

	public void setY(double y) {
		this.y = y;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}
}
