/*
 * Holds one vertical check record: an id, easting and northing origins and slopes, and a check
 * constant, each with a getter and setter and no computation in the class.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "Sdo_vertical_check")
public class Sdo_vertical_checkTO {
	@ID
	private int id;
	private double easting_origin;
	private double northing_slope;
	private double northing_origin;
	private double easting_slope;
	private double check_constant;
	
	public Sdo_vertical_checkTO() {}
	
	/**
	 * Takes only the id; the slopes, origins and check constant stay at 0.0 until set, so a record
	 * built this way and never filled in reads as all zeros.
	 */
	public Sdo_vertical_checkTO(int id) {
		this.id = id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public double getEasting_origin() {
		return easting_origin;
	}

	public void setEasting_origin(double easting_origin) {
		this.easting_origin = easting_origin;
	}

	public double getNorthing_slope() {
		return northing_slope;
	}

	public void setNorthing_slope(double northing_slope) {
		this.northing_slope = northing_slope;
	}

	public double getNorthing_origin() {
		return northing_origin;
	}

	public void setNorthing_origin(double northing_origin) {
		this.northing_origin = northing_origin;
	}

	public double getEasting_slope() {
		return easting_slope;
	}

	public void setEasting_slope(double easting_slope) {
		this.easting_slope = easting_slope;
	}

	public double getCheck_constant() {
		return check_constant;
	}

	public void setCheck_constant(double check_constant) {
		this.check_constant = check_constant;
	}
}
