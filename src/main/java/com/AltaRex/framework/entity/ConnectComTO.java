/*
 * Mutable bean for serial port settings, mapped to the ConnectCom table with id as its @ID key.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * @Description:  串口参数设置
 */
@Table(name = "ConnectCom")
public class ConnectComTO {
	
	@ID
	private int id;     //主键
	/**
	 * The rate is kept as a String, while comNo is an int.
	 */
	private String baud; // 波特率
	private int comNo;   //串口参数
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBaud() {
		return baud;
	}
	public void setBaud(String baud) {
		this.baud = baud;
	}
	public int getComNo() {
		return comNo;
	}
	public void setComNo(int comNo) {
		this.comNo = comNo;
	}   	
	
}
