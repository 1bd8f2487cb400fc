/*
 * Horizontal curve point that adds an azimuth and a mileage to its position.
 */
package cn.altarex.road.entitiy;

public class RoadBeginPoint extends HorzCurveElement{
	private double azimuth;
	private double mileage;
	public RoadBeginPoint(){
	}
	/**
	 * The four-argument form delegates with z = 0.
	 */
	public RoadBeginPoint(double x, double y,double azimuth,double mileage) {
		this(x,y,0,azimuth,mileage);
	}
	public RoadBeginPoint(double x, double y,double z,double azimuth,double mileage) {
		super(x, y, z);
		this.azimuth = azimuth;
		this.mileage = mileage;
	}
	
	public double getAzimuth() {
		return azimuth;
	}

	public void setAzimuth(double azimuth) {
		this.azimuth = azimuth;
	}

	public double getMileage() {
		return mileage;
	}
	public void setMileage(double mileage) {
		this.mileage = mileage;
	}
	@Override
	public String toString() {
		// Prints only horzCurveID, azimuth, mileage, x and y, so z is not shown.
		return "RoadBeginPoint [horzCurveID=" + getHorzCurveID()
				+ ", azimuth=" + azimuth + ", mileage=" + mileage
				+ ", x=" + x + ", y=" + y + "]";
	}

	

}
