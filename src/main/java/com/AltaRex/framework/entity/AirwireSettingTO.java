/*
 * Mutable bean for one antenna setting, mapped to the AirwireSetting table with id as its @ID key.
 * The antenna field holds the linked AirwireMappingTO and is the only field marked @Transient.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

import java.util.Date;

/**
 * @Description:  天线基本设置
 */

@Table(name = "AirwireSetting")
public class AirwireSettingTO {
	
	@ID
	private int id;                  //主键
	/**
	 * Not kept in step with antenna: the two setters are independent, so callers must set both
	 * when linking a mapping.
	 */
	private int airWireId;           // 天线主键id
	/**
	 * Stored as a double, unlike the integer measure.
	 */
	private double height;           // 天线高度
	private int measure;             //天线测量高度
	/**
	 * Nothing in this class fills it, so it stays null until setCreateDate is called.
	 */
	private Date createDate;         //插入时间
	private int vertical;            // 天线高度垂直居中 1:是,0:否
	@Transient
	private AirwireMappingTO antenna;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getAirWireId() {
		return airWireId;
	}
	public void setAirWireId(int airWireId) {
		this.airWireId = airWireId;
	}	
	public double getHeight() {
		return height;
	}
	public void setHeight(double height) {
		this.height = height;
	}
	public int getMeasure() {
		return measure;
	}
	public void setMeasure(int measure) {
		this.measure = measure;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public int getVertical() {
		return vertical;
	}
	public void setVertical(int vertical) {
		this.vertical = vertical;
	}
	public AirwireMappingTO getAntenna() {
		return antenna;
	}
	public void setAntenna(AirwireMappingTO antenna) {
		this.antenna = antenna;
	}
	
}
