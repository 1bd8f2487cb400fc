/*
 * Horizontal curve point that adds a type code, a radius, two spiral lengths and a mileage to the
 * position and identity it inherits. Each static builder fixes the type code for its kind of point
 * and zeroes the values that kind does not use. Every point built with arguments gets z = 0.
 */
package cn.altarex.road.entitiy;

public class CrossingPoint extends HorzCurveElement {
	private int ptype;
	private double radius;//半径
	private double ls1;//第一缓和曲线长
	private double ls2;//第二缓和曲线长
	private double mileage;//里程
	
	
	public CrossingPoint() {
		super();
	}

	/**
	 * Type 0 and the only builder that records a mileage; for example, buildBeginPoint(1, "A", 10,
	 * 20, 500) gives mileage 500 and radius 0.
	 */
	public static CrossingPoint buildBeginPoint(int id,String name,double x,double y,double mileage){
		return new CrossingPoint(id,0,name,x,y,0,0,0,mileage);
	}
	/**
	 * Type 2 with a radius and no spiral lengths; none of the builders produces type 1.
	 */
	public static CrossingPoint buildArc(int id,String name,double x,double y,double radius){
		return new CrossingPoint(id,2,name,x,y,radius,0,0,0);
	}
	/**
	 * Type 3, where spiralIn is stored as ls1 and spiralOut as ls2.
	 */
	public static CrossingPoint buildTransitionCurve(int id,String name,double x,double y,double radius,double spiralIn,double spiralOut){
		return new CrossingPoint(id,3,name,x,y,radius,spiralIn,spiralOut,0);
	}
	public static CrossingPoint buildEndPoint(int id,String name,double x,double y){
		return new CrossingPoint(id,4,name,x,y,0,0,0,0);
	}

	/**
	 * id and name are inherited fields set directly here; the parent constructor gets z = 0
	 * whatever the arguments.
	 */
	public CrossingPoint(int id,int ptype,String name,double x,double y,double radius,double spiralIn,double spiralOut,double mileage){
		super(x,y,0);
		this.id = id;
		this.name = name;
		this.ptype = ptype;
		this.radius = radius;
		this.ls1 = spiralIn;
		this.ls2 = spiralOut;
		this.mileage = mileage;
	}

	public double getRadius() {
		return radius;
	}

	public void setRadius(double radius) {
		this.radius = radius;
	}

	public double getMileage() {
		return mileage;
	}

	public void setMileage(double mileage) {
		this.mileage = mileage;
	}



	public int getPtype() {
		return ptype;
	}

	public void setPtype(int ptype) {
		this.ptype = ptype;
	}


	public double getLs1() {
		return ls1;
	}

	public void setLs1(double ls1) {
		this.ls1 = ls1;
	}

	public double getLs2() {
		return ls2;
	}

	public void setLs2(double ls2) {
		this.ls2 = ls2;
	}

	@Override
	public String toString() {
		// Leaves out ptype and horzCurveID.
		return "CrossingPoint [radius=" + radius + ", ls1=" + ls1 + ", ls2="
				+ ls2 + ", mileage=" + mileage + ", id=" + id + ", name="
				+ name + ", b=" + b + ", l=" + l + ", h=" + h + ", x=" + x
				+ ", y=" + y + ", z=" + z + "]";
	}
	



}
