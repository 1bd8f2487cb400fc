package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * Database version; row id 1 holds it, in IGS.db and in every TASK.db.
 */
@Table(name = "VERSIONDATA")
public class VersionDataTO {

	@ID
	private int id;
	private String version;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}

}
