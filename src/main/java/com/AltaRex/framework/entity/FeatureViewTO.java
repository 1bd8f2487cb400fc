/*
 * Holds one Feature entry, also named featureView, as a bean of boxed numeric and string fields
 * with plain getters and setters.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.Table;

/**
 * Both a table name and a viewName are set on this annotation; nothing in the class itself uses
 * either.
 */
@Table(name = "Feature", viewName = "featureView")
public class FeatureViewTO {
	/**
	 * id, custom_domainId, code and complement are boxed Long and Integer, unlike the int fields
	 * of sibling entities, so each can be null and an unset value differs from 0; callers that
	 * unbox them must handle null.
	 */
	private Long id;
	private String name;
	private String picture;
	private Long custom_domainId;
	private String custom_code;
	private Integer code;
	private Integer complement;
	private String custom_level;
	/**
	 * geoType and simpleId are strings, so simpleId is kept as text separate from the numeric id.
	 */
	private String geoType;
	private String simpleId;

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

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public Long getCustom_domainId() {
		return custom_domainId;
	}

	public void setCustom_domainId(Long custom_domainId) {
		this.custom_domainId = custom_domainId;
	}

	public String getCustom_code() {
		return custom_code;
	}

	public void setCustom_code(String custom_code) {
		this.custom_code = custom_code;
	}

	public Integer getCode() {
		return code;
	}

	public void setCode(Integer code) {
		this.code = code;
	}

	public Integer getComplement() {
		return complement;
	}

	public void setComplement(Integer complement) {
		this.complement = complement;
	}

	public String getCustom_level() {
		return custom_level;
	}

	public void setCustom_level(String custom_level) {
		this.custom_level = custom_level;
	}

	public String getGeoType() {
		return geoType;
	}

	public void setGeoType(String geoType) {
		this.geoType = geoType;
	}

	public String getSimpleId() {
		return simpleId;
	}

	public void setSimpleId(String simpleId) {
		this.simpleId = simpleId;
	}

}
