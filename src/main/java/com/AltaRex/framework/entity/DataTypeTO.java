/*
 * One DATATYPE row: an @ID key and the name of a differential data format, and nothing else.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * @Description:  差分数据格式
 */
@Table(name = "DATATYPE")
public class DataTypeTO {

	@ID
	private int id;
	private String dataType; // differential format name

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getDataType() {
		return dataType;
	}
	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

}
