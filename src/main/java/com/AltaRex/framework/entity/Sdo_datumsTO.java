/*
 * Holds one datum record: its name and type, the ellipsoid id and an optional nested ellipsoid
 * object, the prime meridian, three shifts, three rotations and a scale adjustment, each exposed
 * through a plain getter and setter. An instance can be built empty or with only datum_id set, and
 * clone produces a shallow copy.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "Sdo_datums")
public class Sdo_datumsTO implements Cloneable {
	@ID
	private int datum_id;
	private String datum_name;
	private String datum_type;
	private int ellipsoid_id;
	private double prime_meridian;
	private String information_source;
	private String data_source;
	private double shift_x;
	private double shift_y;
	private double shift_z;
	private double rotate_x;
	private double rotate_y;
	private double rotate_z;
	private double scale_adjust;
	private String is_legacy;
	private int legacy_code;
	private int parent;
	/**
	 * This field is separate from ellipsoid_id, and setEllipsoid does not update that id, so both
	 * must be set to keep them in agreement.
	 */
	private Sdo_ellipsoidsTO ellipsoid;
	
	/**
	 * The no-arg form leaves every number at 0 and every string and the ellipsoid at null.
	 */
	public Sdo_datumsTO(){}
	
	/**
	 * Sets only the key; every other field keeps its default of 0 or null until its setter runs.
	 */
	public Sdo_datumsTO(int datum_id){
		this.datum_id = datum_id;
	}
	
	public int getDatum_id() {
		return datum_id;
	}
	public void setDatum_id(int datum_id) {
		this.datum_id = datum_id;
	}
	public String getDatum_name() {
		return datum_name;
	}
	public void setDatum_name(String datum_name) {
		this.datum_name = datum_name;
	}
	public String getDatum_type() {
		return datum_type;
	}
	public void setDatum_type(String datum_type) {
		this.datum_type = datum_type;
	}
	public int getEllipsoid_id() {
		return ellipsoid_id;
	}
	public void setEllipsoid_id(int ellipsoid_id) {
		this.ellipsoid_id = ellipsoid_id;
	}
	public double getPrime_meridian() {
		return prime_meridian;
	}
	public void setPrime_meridian(double prime_meridian) {
		this.prime_meridian = prime_meridian;
	}
	public String getInformation_source() {
		return information_source;
	}
	public void setInformation_source(String information_source) {
		this.information_source = information_source;
	}
	public String getData_source() {
		return data_source;
	}
	public void setData_source(String data_source) {
		this.data_source = data_source;
	}
	public double getShift_x() {
		return shift_x;
	}
	public void setShift_x(double shift_x) {
		this.shift_x = shift_x;
	}
	public double getShift_y() {
		return shift_y;
	}
	public void setShift_y(double shift_y) {
		this.shift_y = shift_y;
	}
	public double getShift_z() {
		return shift_z;
	}
	public void setShift_z(double shift_z) {
		this.shift_z = shift_z;
	}
	public double getRotate_x() {
		return rotate_x;
	}
	public void setRotate_x(double rotate_x) {
		this.rotate_x = rotate_x;
	}
	public double getRotate_y() {
		return rotate_y;
	}
	public void setRotate_y(double rotate_y) {
		this.rotate_y = rotate_y;
	}
	public double getRotate_z() {
		return rotate_z;
	}
	public void setRotate_z(double rotate_z) {
		this.rotate_z = rotate_z;
	}
	public double getScale_adjust() {
		return scale_adjust;
	}
	public void setScale_adjust(double scale_adjust) {
		this.scale_adjust = scale_adjust;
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
	public Sdo_ellipsoidsTO getEllipsoid() {
		return ellipsoid;
	}
	public void setEllipsoid(Sdo_ellipsoidsTO ellipsoid) {
		this.ellipsoid = ellipsoid;
	}

	/**
	 * Object.clone copies each field value, so the clone gets its own primitives but shares the
	 * same ellipsoid object; changing that ellipsoid through the clone also changes it for the
	 * original. Because the class implements Cloneable, the exception is not thrown here.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}
}
