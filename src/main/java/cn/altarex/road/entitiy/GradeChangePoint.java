package cn.altarex.road.entitiy;

/**
 * A grade change point (PVI) of the vertical curve: mileage, design height z, the grades i1
 * before and i2 after the point, and the radius of the vertical curve laid through it.
 */
public class GradeChangePoint extends VerticalCurveElement {
	private double mileage;
	private double radius;
	private double i1;
	private double i2;

	public GradeChangePoint() {
	}

	public GradeChangePoint(int id, double mileage, double z, double i1, double i2, double radius) {
		setId(id);
		this.mileage = mileage;
		this.z = z;
		this.i1 = i1;
		this.i2 = i2;
		this.radius = radius;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getI1() {
		return i1;
	}

	public void setI1(double i1) {
		this.i1 = i1;
	}

	public double getI2() {
		return i2;
	}

	public void setI2(double i2) {
		this.i2 = i2;
	}

}
