package com.AltaRex.framework.entity;

/**
 * Access point name of the receiver's GPRS module, e.g. "CMNET".
 */
public class APN {

	private String apn;

	public APN() {}

	public APN(String apn) {
		this.apn = apn;
	}

	public String getAPN() {
		return apn;
	}
	public void setAPN(String apn) {
		this.apn = apn;
	}

}
