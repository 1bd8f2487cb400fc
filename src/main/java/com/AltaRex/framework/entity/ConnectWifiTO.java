/*
 * Holds the saved settings of a Wi-Fi connection as one CONNECTWIFI row, keyed by the @ID field.
 * It has the same fields as Connect3GTO: host, text port, user id, password and an int connectType
 * code.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * @Description:  wifi连接参数
 */
@Table(name = "CONNECTWIFI")
public class ConnectWifiTO {

	@ID
	private int id;
	private String ip;
	/**
	 * The port is text, so nothing here checks that it is a number.
	 */
	private String port;
	private String userId;
	private String password;
	private int connectType;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public String getPort() {
		return port;
	}
	public void setPort(String port) {
		this.port = port;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public int getConnectType() {
		return connectType;
	}
	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}

}
