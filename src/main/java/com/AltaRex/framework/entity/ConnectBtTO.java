/*
 * One CONNECTBT row, keyed by the @ID field, that keeps only the receiver serial number used for a
 * Bluetooth link.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * @Description:  蓝牙连接参数
 */
@Table(name = "CONNECTBT")
public class ConnectBtTO {

	@ID
	private int id;
	private String sn; // receiver serial number

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getSn() {
		return sn;
	}
	public void setSn(String sn) {
		this.sn = sn;
	}

}
