package cn.altarex.dxf.entity;

/**
 * Position of a POINT entity (also the endpoints of LineData).
 */
public class PointData {
	public final double x;
	public final double y;
	public final double z;

	public PointData(double x, double y, double z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}

}
