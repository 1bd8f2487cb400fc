/*
 * Holds one DeviceSetting record as a mutable bean that links a named setting to device,
 * connection, DiffData and airWireSetting ids, with one getter and setter per field and no
 * validation.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "DeviceSetting")
public class DeviceSettingTO {
	@ID
	private int id;
	private String name;
	/**
	 * device_id, connect_id, diffData_id and airWireSetting_ID are bare ints; the object holds no
	 * reference to anything they may name, and an unset id reads 0.
	 */
	private int device_id;
	private int connectType;
	private int connect_id;
	/**
	 * paramWhenStart is stored as an opaque string; nothing here parses or checks it.
	 */
	private String paramWhenStart;
	private int useAs;
	private int diffData_id;
	private int airWireSetting_ID;
	/**
	 * delete_mark is only stored and returned; setting it removes nothing from this object by
	 * itself.
	 */
	private int delete_mark;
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

	public int getDevice_id() {
		return device_id;
	}

	public void setDevice_id(int device_id) {
		this.device_id = device_id;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

	public int getConnect_id() {
		return connect_id;
	}

	public void setConnect_id(int connect_id) {
		this.connect_id = connect_id;
	}

	public String getParamWhenStart() {
		return paramWhenStart;
	}

	public void setParamWhenStart(String paramWhenStart) {
		this.paramWhenStart = paramWhenStart;
	}

	public int getUseAs() {
		return useAs;
	}

	public void setUseAs(int useAs) {
		this.useAs = useAs;
	}

	public int getDiffData_id() {
		return diffData_id;
	}

	public void setDiffData_id(int diffData_id) {
		this.diffData_id = diffData_id;
	}
	
	/**
	 * The accessor names follow the field spelling, including the upper-case ID, so a rename of
	 * the field should keep the getter and setter matched.
	 */
	public int getAirWireSetting_ID() {
		return airWireSetting_ID;
	}

	public void setAirWireSetting_ID(int airWireSetting_ID) {
		this.airWireSetting_ID = airWireSetting_ID;
	}

	public int getDelete_mark() {
		return delete_mark;
	}

	public void setDelete_mark(int delete_mark) {
		this.delete_mark = delete_mark;
	}
}
