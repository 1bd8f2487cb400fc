/*
 * One SERVER row with a display name, host address, port and login for a saved server account,
 * keyed by the @ID field.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * A saved server account (CORS caster or TCP server). Row id 1 is reserved.
 */
@Table(name = "SERVER")
public class Server {

	@ID
	private int id;
	private String name;
	private String ip;
	/**
	 * Unlike the connect TOs, the port is an int, so an unset port reads as 0.
	 */
	private int port;
	private String username;
	private String password;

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

}
