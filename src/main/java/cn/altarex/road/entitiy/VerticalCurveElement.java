/*
 * Point tagged with the vertical curve ID that the design classes stamp on it before writing.
 */
package cn.altarex.road.entitiy;

import com.AltaRex.framework.entity.Point;

public class VerticalCurveElement extends Point {
	private int vertCurveID;

	public int getVertCurveID() {
		return vertCurveID;
	}

	public void setVertCurveID(int vertCurveID) {
		this.vertCurveID = vertCurveID;
	}

}
