/*
 * Maps one AIRWIREMAPPING table row to an antenna type record: a key id, a name, three heights in
 * metres and a flag for built-in entries. It has only plain fields with getter and setter pairs,
 * and the accessor names follow the field names as they stand, phase_center included.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * Antenna type: its bottom, middle and phase-centre heights, in metres.
 */
@Table(name = "AIRWIREMAPPING")
public class AirwireMappingTO {

	@ID
	private int id;
	private String name;
	private double bottom;
	private double middle;
	private double phase_center;
	// 1 = built-in antenna, which cannot be edited or deleted
	private int original;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public double getBottom() {
		return bottom;
	}
	public void setBottom(double bottom) {
		this.bottom = bottom;
	}
	public double getMiddle() {
		return middle;
	}
	public void setMiddle(double middle) {
		this.middle = middle;
	}
	public double getPhase_center() {
		return phase_center;
	}
	public void setPhase_center(double phase_center) {
		this.phase_center = phase_center;
	}
	public int getOriginal() {
		return original;
	}
	public void setOriginal(int original) {
		this.original = original;
	}

}
