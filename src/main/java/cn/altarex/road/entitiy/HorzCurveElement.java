/*
 * Point that also carries the ID of the horizontal curve it belongs to; that ID stays 0 until
 * setHorzCurveID is called.
 */
package cn.altarex.road.entitiy;

import com.AltaRex.framework.entity.Point;

public class HorzCurveElement extends Point{
	private int horzCurveID;

	public HorzCurveElement() {
		super();
	}

	public HorzCurveElement(double x, double y, double z) {
		super(x, y, z);
	}

	public int getHorzCurveID() {
		return horzCurveID;
	}

	public void setHorzCurveID(int horzCurveID) {
		this.horzCurveID = horzCurveID;
	}
	
}
