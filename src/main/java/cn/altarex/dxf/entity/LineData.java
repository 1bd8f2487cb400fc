/*
 * A line segment held as final start and end point references; the six-coordinate constructor
 * builds both points first.
 */
package cn.altarex.dxf.entity;

public class LineData {
	public final PointData startPnt;
	public final PointData endPnt;
	
	public LineData(PointData startPnt, PointData endPnt) {
		this.startPnt = startPnt;
		this.endPnt = endPnt;
	}
	
	public LineData(double x1, double y1, double z1, double x2, double y2, double z2) {
		this(new PointData(x1, y1, z1), new PointData(x2, y2, z2));
	}
	
}
