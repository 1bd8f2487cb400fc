/*
 * Holds a DeviceUseParameter entry pairing a device model and an int useAs value with a
 * start-parameter string; unlike the sibling entities, no field carries @ID.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

@Table(name = "DeviceUseParameter")
public class DeviceUseParameterTO {
	private String deviceModel;
	private int useAs;
	/**
	 * startParameter is kept as an unparsed string and may be null.
	 */
	private String startParameter;

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public int getUseAs() {
		return useAs;
	}

	public void setUseAs(int useAs) {
		this.useAs = useAs;
	}

	public String getStartParameter() {
		return startParameter;
	}

	public void setStartParameter(String startParameter) {
		this.startParameter = startParameter;
	}

}
