/*
 * Point that records the mileage at which it lies; the two argument constructors differ only in
 * whether a name is passed to Point.
 */
package cn.altarex.road.entitiy;

import com.AltaRex.framework.entity.Point;

public class StakePoint extends Point {
	
	private double mileage;
	
    public StakePoint(){}

	public StakePoint(double x, double y, double z, double mileage) {
		super(x, y, z);
		this.mileage = mileage;
	}

	public StakePoint(String name, double x, double y, double z, double mileage) {
		super(name, x, y, z);
		this.mileage = mileage;
	}
	public double getMileage() {
		return mileage;
	}



	public void setMileage(double mileage) {
		this.mileage = mileage;
	}





}
