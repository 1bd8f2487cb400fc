/*
 * Extends Point with an int status, which defaults to 0, for one stake point.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

/**
 * 放样点位
 */
@Table(name="Stake_point",task=true)
public class Stake_pointTO extends Point {
	private int status;

	public Stake_pointTO() {}
	
	/**
	 * Copies name, x, y, z, B, L, H and coord_type from pnt; status stays 0.
	 */
	public Stake_pointTO(Point pnt) {
		super(pnt.getName(),pnt.getX(),pnt.getY(),pnt.getZ(),pnt.getB(),pnt.getL(),pnt.getH());
		this.coord_type = pnt.coord_type;
	}	
	
	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}	
}
