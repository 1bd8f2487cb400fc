/*
 * Carries the settings of a CORS link made by the receiver: server ip and port, login, mount
 * point, APN and rover or base mode. The four-argument constructor leaves username, password and
 * sourceName null. The seven-argument one sets ip, port, apn and model through it and then fills
 * in the login and mount point.
 */
package com.AltaRex.framework.entity;

/**
 * Parameters of a network (CORS) link made by the receiver's own GPRS module. It travels as JSON
 * from ReceiverManager to CommandCreater.
 */
public class CORSParams {

	private String ip;
	private int port;
	private String username;
	private String password;
	private String sourceName; // mount point
	private APN apn;
	// 1 = rover (client), 0 = base (server)
	private int model;

	/**
	 * Leaves every field at its default, so model is 0, which means base, until setModel is
	 * called.
	 */
	public CORSParams() {}

	public CORSParams(String ip, int port, APN apn, int model) {
		this.ip = ip;
		this.port = port;
		this.apn = apn;
		this.model = model;
	}

	public CORSParams(String ip, int port, String username, String password, String sourceName, APN apn, int model) {
		// Chaining keeps ip, port, apn and model assigned in one place for both constructors.
		this(ip, port, apn, model);
		this.username = username;
		this.password = password;
		this.sourceName = sourceName;
	}

	public String getIp() {
		return ip;
	}
	public void setIp(String ip) {
		this.ip = ip;
	}
	public int getPort() {
		return port;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSourceName() {
		return sourceName;
	}
	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}
	public APN getAPN() {
		return apn;
	}
	public void setAPN(APN apn) {
		this.apn = apn;
	}
	public int getModel() {
		return model;
	}
	public void setModel(int model) {
		this.model = model;
	}

}
