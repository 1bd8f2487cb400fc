package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

/**
 * First-level feature type. Its id is the custom_domainId of the features under it
 * (FeatureViewTO), which is why both are boxed Longs.
 */
@Table(name = "FEATURETYPE")
public class FeatureTypeTO {

	private Long id;
	private String name;

	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

}
