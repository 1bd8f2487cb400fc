package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

/**
 * A country of the predefined coordinate systems; COUNTRY_CS_MAPPING links it to them by name.
 */
@Table(name = "COUNTRY")
public class Country {

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
