/*
 * Holds one DeviceMapping record as a mutable bean of a device model, its name and type, and int
 * fields named for connection kinds, each with a getter and setter that perform no checks.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

/**
 * The table name is given explicitly, so renaming the class does not change it.
 */
@Table(name = "DeviceMapping")
public class DeviceMappingTO {
	@ID
	private int id;
	/**
	 * deviceModel and name are separate strings; either may be null, and nothing ties one to the
	 * other.
	 */
	private String deviceModel;
	private String name;
	private int deviceType;
	/**
	 * com, bt, wifi, radio and threeG are ints rather than booleans, so any value is accepted, not
	 * only 0 or 1.
	 */
	private int com;
	private int bt;
	private int wifi;
	private int radio;
	private int threeG;
	private String allUseAs;

	@Transient
	private int btQR;

	/**
	 * simulated_data is an int, so it reads 0 until set and accepts any value.
	 */
	private int simulated_data;
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDeviceModel() {
		return deviceModel;
	}

	public void setDeviceModel(String deviceModel) {
		this.deviceModel = deviceModel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(int deviceType) {
		this.deviceType = deviceType;
	}

	public int getCom() {
		return com;
	}

	public void setCom(int com) {
		this.com = com;
	}

	public int getBt() {
		return bt;
	}

	public void setBt(int bt) {
		this.bt = bt;
	}
	public int getWifi() {
		return wifi;
	}

	public void setWifi(int wifi) {
		this.wifi = wifi;
	}

	public int getRadio() {
		return radio;
	}

	public void setRadio(int radio) {
		this.radio = radio;
	}

	public int getThreeG() {
		return threeG;
	}

	public void setThreeG(int threeG) {
		this.threeG = threeG;
	}

	public String getAllUseAs() {
		return allUseAs;
	}

	public void setAllUseAs(String allUseAs) {
		this.allUseAs = allUseAs;
	}

	public int getSimulated_data() {
		return simulated_data;
	}

	public void setSimulated_data(int simulated_data) {
		this.simulated_data = simulated_data;
	}

	public int getBtQR() {
		return bt;
	}

	public void setBtQR(int btQR) {
		this.btQR = btQR;
	}

}
