/*
 * Holds one coordinate reference system record as plain mutable state: scalar columns, a nested
 * datum object, nested horizontal and vertical check objects, and a parameter list. Each is read
 * and written through a getter and setter pair with no logic between them. The @Table annotation
 * names Sdo_coord_ref_sys and @ID marks srid. The id fields datum_id, horizontal_check_id and
 * vertical_check_id sit beside the nested objects they correspond to, and nothing in the class
 * keeps each pair in step, so code that sets one must set the other itself.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

import java.util.List;

@Table(name = "Sdo_coord_ref_sys")
public class Sdo_coord_ref_sysTO {
	@ID
	private int srid;
	private String coord_ref_sys_name;
	/**
	 * This default and the one on is_legacy apply to every instance built by the implicit no-arg
	 * constructor and hold until a setter replaces them, so a record never filled in reads
	 * PROJECTED and FALSE rather than null.
	 */
	private String coord_ref_sys_kind = "PROJECTED";
	private int coord_sys_id;
	private int source_geog_srid;
	private int cmpd_horiz_srid;
	private int cmpd_vert_srid;
	private String information_source;
	private String data_source;
	private String is_legacy = "FALSE";
	private int legacy_code;
	private String legacy_wktext;
	private int sdo_gtype;
	private int sdo_srid;
	/**
	 * The point coordinates are boxed Double, so unlike the int and double fields they start as
	 * null and can stay null; unboxing one into a double before it is set throws
	 * NullPointerException.
	 */
	private Double sdo_point_x;
	private Double sdo_point_y;
	private Double sdo_point_z;
	private String is_valid;
	private String supports_sdo_geometry;
	private int parent;
	/**
	 * These nested objects start as null, and the getters return whatever reference was last set,
	 * with no lookup by the matching id fields below.
	 */
	private Sdo_horizontal_checkTO horizontalCheck;
	private Sdo_vertical_checkTO verticalCheck;
	/**
	 * setParams stores the caller's list itself and getParams returns that same list, so a change
	 * made through either side shows up in this record.
	 */
	private List<Parameter> params;
	private Sdo_datumsTO datums;
	/**
	 * These int ids default to 0 and do not depend on the datums, horizontalCheck and
	 * verticalCheck fields; for example, setDatums(new Sdo_datumsTO(5)) leaves datum_id at 0.
	 */
	private int datum_id;
	private int geog_crs_datum_id;
	private int projection_conv_id;
	private int horizontal_check_id;
	private int vertical_check_id;
	private String projection_name;
	

	public int getSrid() {
		return srid;
	}

	public void setSrid(int srid) {
		this.srid = srid;
	}

	public String getCoord_ref_sys_name() {
		return coord_ref_sys_name;
	}

	public void setCoord_ref_sys_name(String coord_ref_sys_name) {
		this.coord_ref_sys_name = coord_ref_sys_name;
	}

	public String getCoord_ref_sys_kind() {
		return coord_ref_sys_kind;
	}

	public void setCoord_ref_sys_kind(String coord_ref_sys_kind) {
		this.coord_ref_sys_kind = coord_ref_sys_kind;
	}

	public int getCoord_sys_id() {
		return coord_sys_id;
	}

	public void setCoord_sys_id(int coord_sys_id) {
		this.coord_sys_id = coord_sys_id;
	}

	public int getSource_geog_srid() {
		return source_geog_srid;
	}

	public void setSource_geog_srid(int source_geog_srid) {
		this.source_geog_srid = source_geog_srid;
	}

	public int getCmpd_horiz_srid() {
		return cmpd_horiz_srid;
	}

	public void setCmpd_horiz_srid(int cmpd_horiz_srid) {
		this.cmpd_horiz_srid = cmpd_horiz_srid;
	}

	public int getCmpd_vert_srid() {
		return cmpd_vert_srid;
	}

	public void setCmpd_vert_srid(int cmpd_vert_srid) {
		this.cmpd_vert_srid = cmpd_vert_srid;
	}

	public String getInformation_source() {
		return information_source;
	}

	public void setInformation_source(String information_source) {
		this.information_source = information_source;
	}

	public String getData_source() {
		return data_source;
	}

	public void setData_source(String data_source) {
		this.data_source = data_source;
	}

	public String getIs_legacy() {
		return is_legacy;
	}

	public void setIs_legacy(String is_legacy) {
		this.is_legacy = is_legacy;
	}

	public int getLegacy_code() {
		return legacy_code;
	}

	public void setLegacy_code(int legacy_code) {
		this.legacy_code = legacy_code;
	}

	public String getLegacy_wktext() {
		return legacy_wktext;
	}

	public void setLegacy_wktext(String legacy_wktext) {
		this.legacy_wktext = legacy_wktext;
	}

	public int getSdo_gtype() {
		return sdo_gtype;
	}

	public void setSdo_gtype(int sdo_gtype) {
		this.sdo_gtype = sdo_gtype;
	}

	public int getSdo_srid() {
		return sdo_srid;
	}

	public void setSdo_srid(int sdo_srid) {
		this.sdo_srid = sdo_srid;
	}

	public Double getSdo_point_x() {
		return sdo_point_x;
	}

	public void setSdo_point_x(Double sdo_point_x) {
		this.sdo_point_x = sdo_point_x;
	}

	public Double getSdo_point_y() {
		return sdo_point_y;
	}

	public void setSdo_point_y(Double sdo_point_y) {
		this.sdo_point_y = sdo_point_y;
	}

	public Double getSdo_point_z() {
		return sdo_point_z;
	}

	public void setSdo_point_z(Double sdo_point_z) {
		this.sdo_point_z = sdo_point_z;
	}

	public String getIs_valid() {
		return is_valid;
	}

	public void setIs_valid(String is_valid) {
		this.is_valid = is_valid;
	}

	public String getSupports_sdo_geometry() {
		return supports_sdo_geometry;
	}

	public void setSupports_sdo_geometry(String supports_sdo_geometry) {
		this.supports_sdo_geometry = supports_sdo_geometry;
	}

	public int getParent() {
		return parent;
	}

	public void setParent(int parent) {
		this.parent = parent;
	}

	public Sdo_horizontal_checkTO getHorizontalCheck() {
		return horizontalCheck;
	}

	public void setHorizontalCheck(Sdo_horizontal_checkTO horizontalCheck) {
		this.horizontalCheck = horizontalCheck;
	}

	public Sdo_vertical_checkTO getVerticalCheck() {
		return verticalCheck;
	}

	public void setVerticalCheck(Sdo_vertical_checkTO verticalCheck) {
		this.verticalCheck = verticalCheck;
	}

	public List<Parameter> getParams() {
		return params;
	}

	public void setParams(List<Parameter> params) {
		this.params = params;
	}

	public Sdo_datumsTO getDatums() {
		return datums;
	}

	public void setDatums(Sdo_datumsTO datums) {
		this.datums = datums;
	}

	public int getDatum_id() {
		return datum_id;
	}

	public void setDatum_id(int datum_id) {
		this.datum_id = datum_id;
	}

	public int getGeog_crs_datum_id() {
		return geog_crs_datum_id;
	}

	public void setGeog_crs_datum_id(int geog_crs_datum_id) {
		this.geog_crs_datum_id = geog_crs_datum_id;
	}

	public int getProjection_conv_id() {
		return projection_conv_id;
	}

	public void setProjection_conv_id(int projection_conv_id) {
		this.projection_conv_id = projection_conv_id;
	}

	public int getHorizontal_check_id() {
		return horizontal_check_id;
	}

	public void setHorizontal_check_id(int horizontal_check_id) {
		this.horizontal_check_id = horizontal_check_id;
	}

	public int getVertical_check_id() {
		return vertical_check_id;
	}

	public void setVertical_check_id(int vertical_check_id) {
		this.vertical_check_id = vertical_check_id;
	}

	public String getProjection_name() {
		return projection_name;
	}

	public void setProjection_name(String projection_name) {
		this.projection_name = projection_name;
	}
}
