/*
 * Holds one ellipsoid record with its axes, inverse flattening, unit id and source fields, read
 * and written through getter and setter pairs, and offers a shallow clone. @ID marks ellipsoid_id.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "Sdo_ellipsoids")
public class  Sdo_ellipsoidsTO implements Cloneable{
	@ID
	private int ellipsoid_id;
	private String ellipsoid_name;
	/**
	 * semi_major_axis, inv_flattening and semi_minor_axis are stored independently; no setter
	 * derives one from the others, so changing one leaves the rest as they were.
	 */
	private double semi_major_axis;
	private int uom_id;
	private double inv_flattening;
	private double semi_minor_axis;
	private String information_source;
	private String is_legacy;
	private int legacy_code;
	private int parent;
	private String data_source;
	

	public Sdo_ellipsoidsTO() {}

	/**
	 * Sets only the key, leaving the axes at 0.0 and the strings at null.
	 */
	public Sdo_ellipsoidsTO(int ellipsoid_id) {
		this.ellipsoid_id = ellipsoid_id;
	}
	
	/**
	 * Every field is a primitive or a String, so after the shallow copy from Object.clone, setter
	 * calls on the clone do not touch the original.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	public int getEllipsoid_id() {
		return ellipsoid_id;
	}

	public void setEllipsoid_id(int ellipsoid_id) {
		this.ellipsoid_id = ellipsoid_id;
	}

	public String getEllipsoid_name() {
		return ellipsoid_name;
	}

	public void setEllipsoid_name(String ellipsoid_name) {
		this.ellipsoid_name = ellipsoid_name;
	}

	public double getSemi_major_axis() {
		return semi_major_axis;
	}

	public void setSemi_major_axis(double semi_major_axis) {
		this.semi_major_axis = semi_major_axis;
	}
	
	public int getUom_id() {
		return uom_id;
	}

	public void setUom_id(int uom_id) {
		this.uom_id = uom_id;
	}

	public double getInv_flattening() {
		return inv_flattening;
	}

	public void setInv_flattening(double inv_flattening) {
		this.inv_flattening = inv_flattening;
	}

	public double getSemi_minor_axis() {
		return semi_minor_axis;
	}

	public void setSemi_minor_axis(double semi_minor_axis) {
		this.semi_minor_axis = semi_minor_axis;
	}

	public String getInformation_source() {
		return information_source;
	}

	public void setInformation_source(String information_source) {
		this.information_source = information_source;
	}

	public String getIs_legacy() {
		return is_legacy;
	}

	public void setIs_legacy(String is_legacy) {
		this.is_legacy = is_legacy;
	}

	public int getLegacy_code() {
		return legacy_code;
	}

	public void setLegacy_code(int legacy_code) {
		this.legacy_code = legacy_code;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public String getData_source() {
		return data_source;
	}

	public void setData_source(String data_source) {
		this.data_source = data_source;
	}
}
