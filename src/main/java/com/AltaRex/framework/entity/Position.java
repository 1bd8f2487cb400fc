/*
 * Adds one fix's quality data to Point: a Date time, diffType and diffDelayed ints, xyprecise and
 * zprecise, rms, and PDOP, HDOP, VDOP, TDOP and GDOP. Every member is a plain field with a getter
 * and setter, and none is derived from another or from the inherited coordinates.
 */
package com.AltaRex.framework.entity;

import java.util.Date;

/**
 * The Point extended here is this package's own Point, not cn.altarex.coord.Point.
 */
@SuppressWarnings("serial")
public class Position extends Point {
	/**
	 * setTime stores the given Date reference without copying, so later changes to that Date
	 * object show through getTime.
	 */
	private Date time;
	private int diffType;
	private double xyprecise,zprecise;


    
    private int diffDelayed;
	private double rms;
    /**
     * The setters for these upper-case fields take parameters starting in lower case, such as
     * pDOP, and assign them straight to the field.
     */
    private double PDOP,HDOP,VDOP,TDOP,GDOP;
	
	
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	public int getDiffType() {
		return diffType;
	}
	public void setDiffType(int diffType) {
		this.diffType = diffType;
	}
	public double getXyprecise() {
		return xyprecise;
	}
	public void setXyprecise(double xyprecise) {
		this.xyprecise = xyprecise;
	}
	public double getZprecise() {
		return zprecise;
	}
	public void setZprecise(double zprecise) {
		this.zprecise = zprecise;
	}
	public int getDiffDelayed() {
		return diffDelayed;
	}
	public void setDiffDelayed(int diffDelayed) {
		this.diffDelayed = diffDelayed;
	}
	public double getRms() {
		return rms;
	}
	public void setRms(double rms) {
		this.rms = rms;
	}
	public double getPDOP() {
		return PDOP;
	}
	public void setPDOP(double pDOP) {
		PDOP = pDOP;
	}
	public double getHDOP() {
		return HDOP;
	}
	public void setHDOP(double hDOP) {
		HDOP = hDOP;
	}
	public double getVDOP() {
		return VDOP;
	}
	public void setVDOP(double vDOP) {
		VDOP = vDOP;
	}
	public double getTDOP() {
		return TDOP;
	}
	public void setTDOP(double tDOP) {
		TDOP = tDOP;
	}
	public double getGDOP() {
		return GDOP;
	}
	public void setGDOP(double gDOP) {
		GDOP = gDOP;
	}
	
	
	
}
