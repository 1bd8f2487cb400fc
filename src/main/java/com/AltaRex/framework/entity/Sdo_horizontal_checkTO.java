/*
 * Holds one horizontal check record: an id plus origin, translation, rotation and scale adjustment
 * values, exposed through getter and setter pairs with no arithmetic of its own.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "Sdo_horizontal_check")
public class Sdo_horizontal_checkTO {
	@ID
	private int id;
	private double easting_origin;
	private double northing_origin;
	private double northing_translation;
	private double easting_translation;
	/**
	 * rotate and scale_adjust are stored as given; nothing here checks their range.
	 */
	private double rotate;
	private double scale_adjust;
	
	/**
	 * The empty form leaves every value at 0.0 and the id at 0.
	 */
	public Sdo_horizontal_checkTO(){}
	
	/**
	 * Takes only the id, so a record built this way carries zero origins, translations, rotate and
	 * scale_adjust until the setters fill them.
	 */
	public Sdo_horizontal_checkTO(int id) {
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

	public double getNorthing_origin() {
		return northing_origin;
	}

	public void setNorthing_origin(double northing_origin) {
		this.northing_origin = northing_origin;
	}

	public double getNorthing_translation() {
		return northing_translation;
	}

	public void setNorthing_translation(double northing_translation) {
		this.northing_translation = northing_translation;
	}

	public double getEasting_translation() {
		return easting_translation;
	}

	public void setEasting_translation(double easting_translation) {
		this.easting_translation = easting_translation;
	}

	public double getRotate() {
		return rotate;
	}

	public void setRotate(double rotate) {
		this.rotate = rotate;
	}

	public double getScale_adjust() {
		return scale_adjust;
	}

	public void setScale_adjust(double scale_adjust) {
		this.scale_adjust = scale_adjust;
	}
}
