/*
 * Horizontal curve element that stores a type code, start and end radius, length and orientation.
 * The three short constructors choose type 1, 2 or 3 by how many values they take and place the
 * element at x = y = 0. The eight-argument constructor sets everything directly.
 */
package cn.altarex.road.entitiy;

//继承自曲线点
public class LineElement extends HorzCurveElement {
	private int ltype;
	private double startRadius;
	private double endRadius;
	private double length;
	private int orientation;
    public LineElement(){
    }
    
	/**
	 * Type 1 takes only a length, so both radii and the orientation stay 0.
	 */
	public LineElement(int id,double length) {
		this(id,1,0,0,0,0,length,0);
	}
	
	/**
	 * Type 2; for example, new LineElement(5, 200, 80, 1) gives startRadius 200, endRadius 0,
	 * length 80 and orientation 1.
	 */
	public LineElement(int id,double startRadius,double length,int orientation) {
		this(id,2,0,0,startRadius,0,length,orientation);
	}
	
	/**
	 * Type 3 adds endRadius and differs from the type 2 constructor only by that extra double
	 * argument.
	 */
	public LineElement(int id,double startRadius,double endRadius,double length,int orientation) {
		this(id,3,0,0,startRadius,endRadius,length,orientation);
	}
	
	public LineElement(int id,int ltype, double x, double y, double startRadius,
			double endRadius, double length, int orientation) {
		// z is always 0, and id is the inherited field.
		super(x, y, 0);
		this.id = id;
		this.ltype = ltype;
		this.startRadius = startRadius;
		this.endRadius = endRadius;
		this.length = length;
		this.orientation = orientation;
	}
	
	public int getLtype() {
		return ltype;
	}
	public void setLtype(int ltype) {
		this.ltype = ltype;
	}
	public double getStartRadius() {
		return startRadius;
	}
	public void setStartRadius(double startRadius) {
		this.startRadius = startRadius;
	}
	public double getEndRadius() {
		return endRadius;
	}
	public void setEndRadius(double endRadius) {
		this.endRadius = endRadius;
	}
	public double getLength() {
		return length;
	}
	public void setLength(double length) {
		this.length = length;
	}
	public int getOrientation() {
		return orientation;
	}
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
	@Override
	public String toString() {
		// Leaves out horzCurveID.
		return "LineElement [ltype=" + ltype + ", startRadius=" + startRadius
				+ ", endRadius=" + endRadius + ", length=" + length
				+ ", orientation=" + orientation + ", id=" + id + ", name="
				+ name + ", b=" + b + ", l=" + l + ", h=" + h + ", x=" + x
				+ ", y=" + y + ", z=" + z + "]";
	}


}
