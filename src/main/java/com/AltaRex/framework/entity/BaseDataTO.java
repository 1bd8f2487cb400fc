/*
 * Mutable bean for one base-station setup, mapped to the BaseData table with id as its @ID key.
 * Property names come from the getter and setter pairs, so the underscored fields appear under
 * names such as com_no and fixed_point_id. Any parameter keys bound onto this class must use those
 * names. fixedPoint is the only @Transient field and carries the point record.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

/**
 * @Description:  点对点基站设置
 */

@Table(name = "BaseData")
public class BaseDataTO {

	/**
	 * This is an int key, so a record that was never assigned one has id 0.
	 */
	@ID
	private int id;              // 主键
	private int base_index;      // 基站个数
	private int outputInterval;  // 广播间隔
	private int elevation;       // 卫星截止高度角
	private int com_no;          // com口
	/**
	 * Held as a String, while the port number com_no is an int.
	 */
	private String com_baud;     // 波特率
	private int dataTypeId;          // 广播差分协议
	/**
	 * No meaning is given here; like the other int fields, it defaults to 0.
	 */
	private int cts;
	private int parity_check;    // 校验位
	private int fixed_position;  // 是否自定义
	/**
	 * Not kept in step with fixedPoint; setting one leaves the other unchanged.
	 */
	private int fixed_point_id;  // 基站坐标
	
	@Transient
	private View_feature_pointTO fixedPoint;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getBase_index() {
		return base_index;
	}
	public void setBase_index(int base_index) {
		this.base_index = base_index;
	}
	public int getOutputInterval() {
		return outputInterval;
	}
	public void setOutputInterval(int outputInterval) {
		this.outputInterval = outputInterval;
	}
	public int getElevation() {
		return elevation;
	}
	public void setElevation(int elevation) {
		this.elevation = elevation;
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
	public int getDataTypeId() {
		return dataTypeId;
	}
	public void setDataTypeId(int dataTypeId) {
		this.dataTypeId = dataTypeId;
	}
	public int getCts() {
		return cts;
	}
	public void setCts(int cts) {
		this.cts = cts;
	}
	public int getParity_check() {
		return parity_check;
	}
	public void setParity_check(int parity_check) {
		this.parity_check = parity_check;
	}
	public int getFixed_position() {
		return fixed_position;
	}
	public void setFixed_position(int fixed_position) {
		this.fixed_position = fixed_position;
	}
	public int getFixed_point_id() {
		return fixed_point_id;
	}
	public void setFixed_point_id(int fixed_point_id) {
		this.fixed_point_id = fixed_point_id;
	}
	public View_feature_pointTO getFixedPoint() {
		return fixedPoint;
	}
	public void setFixedPoint(View_feature_pointTO fixedPoint) {
		this.fixedPoint = fixedPoint;
	}
	
}
