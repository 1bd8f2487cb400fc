/*
 * Holds one planar distance for guidance as a plain bean with no table annotations.
 */
package com.AltaRex.framework.entity;

public class BaseGuideInfo {
	/**
	 * 点到直线的距离,米
	 */
	private double planeDistance;

	public double getPlaneDistance() {
		return planeDistance;
	}

	public void setPlaneDistance(double planeDistance) {
		this.planeDistance = planeDistance;
	}

}
