/*
 * Maps one SDO_PROJECTIONS row, keyed by conv_id, to its projection name.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * Projection (EPSG-style conversion); its parameters are Parameter rows with optionId = conv_id.
 */
@Table(name = "SDO_PROJECTIONS")
public class Sdo_projectionsTO {

	@ID
	private int conv_id;
	/**
	 * The name is only display text; conv_id is what links a projection to other rows.
	 */
	private String projection_name;

	public int getConv_id() {
		return conv_id;
	}
	public void setConv_id(int conv_id) {
		this.conv_id = conv_id;
	}
	public String getProjection_name() {
		return projection_name;
	}
	public void setProjection_name(String projection_name) {
		this.projection_name = projection_name;
	}

}
