/*
 * Adds five plain double properties (toBaseX, toBaseY, toBaseH, toBase, echoHeight) to
 * View_feature_pointTO. Each has a matching getter and setter, and nothing here computes or checks
 * them, so they stay 0.0 until set.
 */
package cn.altarex.result.io;

import com.AltaRex.framework.entity.View_feature_pointTO;

public class SurveyPoint extends View_feature_pointTO {
	private double toBaseX;
	private double toBaseY;
	private double toBaseH;
	private double toBase;
	
	private double echoHeight;

	public double getToBaseX() {
		return toBaseX;
	}

	public void setToBaseX(double toBaseX) {
		this.toBaseX = toBaseX;
	}

	public double getToBaseY() {
		return toBaseY;
	}

	public void setToBaseY(double toBaseY) {
		this.toBaseY = toBaseY;
	}

	public double getToBaseH() {
		return toBaseH;
	}

	public void setToBaseH(double toBaseH) {
		this.toBaseH = toBaseH;
	}

	public double getToBase() {
		return toBase;
	}

	public void setToBase(double toBase) {
		this.toBase = toBase;
	}

	public double getEchoHeight() {
		return echoHeight;
	}

	public void setEchoHeight(double echoHeight) {
		this.echoHeight = echoHeight;
	}
}
