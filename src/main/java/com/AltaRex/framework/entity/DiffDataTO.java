/*
 * Holds one DiffData record as a mutable bean of connection settings grouped by channel. These are
 * a COM number and baud, a bt_sn, and address, port, connect type, id and password sets for wifi,
 * threeG and cors, plus radio rate, data type, VRS, base index and frequency. Each field has one
 * getter and setter that store and return it untouched. Which group is in use is left to callers,
 * and the fields of unused groups stay null or 0.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

@Table(name = "DiffData")
public class DiffDataTO {

	@ID
	private int id;
	/**
	 * directConnect and dataSource are plain ints; no method here reads them to clear or require
	 * any other field.
	 */
	private int directConnect;
	private int dataSource;
	private int com_no;
	/**
	 * com_baud is a String while com_no is an int, so a baud such as "9600" is kept as text, and
	 * any numeric parsing falls to the reader.
	 */
	private String com_baud;
	private String bt_sn;
	/**
	 * The wifi, threeG and cors groups share one layout, with address and port as strings, connect
	 * type as an int, and id and password as strings; because ports are strings, both "8080" and
	 * "abc" are accepted unchanged.
	 */
	private String wifi_ip;
	private String wifi_port;
	private int wifi_connectType;
	private String wifi_id;
	/**
	 * wifi_password and the other password fields are held as String values and returned exactly
	 * as given.
	 */
	private String wifi_password;
	private String threeG_ip;
	private String threeG_port;
	private int threeG_connectType;
	private String threeG_id;
	private String threeG_password;
	private String cors_ip;
	private String cors_port;
	private int cors_connectType;
	private String cors_userId;
	private String cors_password;
	/**
	 * radio_rate is kept as a string, unlike frequency, which is a double.
	 */
	private String radio_rate;
	private int dataTypeId;
	private int VRS;
	/**
	 * base_index defaults to 0, so an unset base_index and one set to 0 cannot be told apart.
	 */
	private int base_index;
	/**
	 * frequency is the only double field in this class and reads 0.0 until set.
	 */
	private double frequency;
	
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getDirectConnect() {
		return directConnect;
	}

	public void setDirectConnect(int directConnect) {
		this.directConnect = directConnect;
	}

	public int getDataSource() {
		return dataSource;
	}

	public void setDataSource(int dataSource) {
		this.dataSource = dataSource;
	}

	public int getCom_no() {
		return com_no;
	}

	public void setCom_no(int com_no) {
		this.com_no = com_no;
	}

	public String getCom_baud() {
		return com_baud;
	}

	public void setCom_baud(String com_baud) {
		this.com_baud = com_baud;
	}

	public String getBt_sn() {
		return bt_sn;
	}

	public void setBt_sn(String bt_sn) {
		this.bt_sn = bt_sn;
	}

	public String getWifi_ip() {
		return wifi_ip;
	}

	public void setWifi_ip(String wifi_ip) {
		this.wifi_ip = wifi_ip;
	}

	public String getWifi_port() {
		return wifi_port;
	}

	public void setWifi_port(String wifi_port) {
		this.wifi_port = wifi_port;
	}

	public int getWifi_connectType() {
		return wifi_connectType;
	}

	public void setWifi_connectType(int wifi_connectType) {
		this.wifi_connectType = wifi_connectType;
	}

	public String getWifi_id() {
		return wifi_id;
	}

	public void setWifi_id(String wifi_id) {
		this.wifi_id = wifi_id;
	}

	public String getWifi_password() {
		return wifi_password;
	}

	public void setWifi_password(String wifi_password) {
		this.wifi_password = wifi_password;
	}

	public String getThreeG_ip() {
		return threeG_ip;
	}

	public void setThreeG_ip(String threeG_ip) {
		this.threeG_ip = threeG_ip;
	}

	public String getThreeG_port() {
		return threeG_port;
	}

	public void setThreeG_port(String threeG_port) {
		this.threeG_port = threeG_port;
	}

	public int getThreeG_connectType() {
		return threeG_connectType;
	}

	public void setThreeG_connectType(int threeG_connectType) {
		this.threeG_connectType = threeG_connectType;
	}

	public String getThreeG_id() {
		return threeG_id;
	}

	public void setThreeG_id(String threeG_id) {
		this.threeG_id = threeG_id;
	}

	public String getThreeG_password() {
		return threeG_password;
	}

	public void setThreeG_password(String threeG_password) {
		this.threeG_password = threeG_password;
	}

	public String getCors_ip() {
		return cors_ip;
	}

	public void setCors_ip(String cors_ip) {
		this.cors_ip = cors_ip;
	}

	public String getCors_port() {
		return cors_port;
	}

	public void setCors_port(String cors_port) {
		this.cors_port = cors_port;
	}

	public int getCors_connectType() {
		return cors_connectType;
	}

	public void setCors_connectType(int cors_connectType) {
		this.cors_connectType = cors_connectType;
	}

	public String getCors_userId() {
		return cors_userId;
	}

	public void setCors_userId(String cors_userId) {
		this.cors_userId = cors_userId;
	}

	public String getCors_password() {
		return cors_password;
	}

	public void setCors_password(String cors_password) {
		this.cors_password = cors_password;
	}

	public String getRadio_rate() {
		return radio_rate;
	}

	public void setRadio_rate(String radio_rate) {
		this.radio_rate = radio_rate;
	}

	public int getDataTypeId() {
		return dataTypeId;
	}

	public void setDataTypeId(int dataTypeId) {
		this.dataTypeId = dataTypeId;
	}

	public int getVRS() {
		return VRS;
	}

	/**
	 * The parameter vRS differs from the field VRS in case, so it does not shadow the field, and
	 * the assignment reaches the field without this.
	 */
	public void setVRS(int vRS) {
		VRS = vRS;
	}

	public int getBase_index() {
		return base_index;
	}

	public void setBase_index(int base_index) {
		this.base_index = base_index;
	}

	public double getFrequency() {
		return frequency;
	}

	public void setFrequency(double frequency) {
		this.frequency = frequency;
	}

}
