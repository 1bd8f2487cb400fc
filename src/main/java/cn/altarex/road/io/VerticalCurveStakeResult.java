/*
 * Value object for one vertical curve stake result, adding name, z, zprecise, starttime, designH
 * and dh to the fields of RoadStakeResult. The constructor fills all of them and also sets the
 * inherited mileage field directly. The rest are plain getters and setters with no checks.
 */
package cn.altarex.road.io;

import com.AltaRex.framework.entity.RoadStakeResult;

import java.util.Date;

public class VerticalCurveStakeResult extends RoadStakeResult {
	private String name;
	private double z;
	private double zprecise;
	/**
	 * Stores the Date reference passed in, and the getter returns that same reference.
	 */
	private Date starttime;
	private double designH;
	private double dh;

	public VerticalCurveStakeResult(String name, double mileage, double z,
			double zprecise, Date starttime, double designH, double dh) {
		this.name = name;
		this.mileage = mileage;
		this.z = z;
		this.zprecise = zprecise;
		this.starttime = starttime;
		this.designH = designH;
		this.dh = dh;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getZ() {
		return z;
	}

	public void setZ(double z) {
		this.z = z;
	}

	public double getZprecise() {
		return zprecise;
	}

	public void setZprecise(double zprecise) {
		this.zprecise = zprecise;
	}

	public Date getStarttime() {
		return starttime;
	}

	public void setStarttime(Date starttime) {
		this.starttime = starttime;
	}

	public double getDh() {
		return dh;
	}

	public void setDh(double dh) {
		this.dh = dh;
	}

	public double getDesignH() {
		return designH;
	}

	public void setDesignH(double designH) {
		this.designH = designH;
	}
}
