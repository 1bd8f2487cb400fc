/*
 * Holds one Current_coord record as a mutable bean: a coordinate reference system with its datum,
 * ellipsoid, projection and horizontal and vertical adjustment terms. Each field is read and
 * written only through its own getter and setter. No method derives, validates or cross-checks any
 * value, so every consistency rule between fields rests with whoever fills the object. Unset
 * primitives read back as 0 or 0.0 and unset strings as null, so a stored zero cannot be told
 * apart from a field that was never assigned.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * The table name is given explicitly here, so renaming the class or its package does not change
 * the name carried by the annotation.
 */
@Table(name = "Current_coord", task = true)
public class Current_coordTO {

	@ID
	private int id;
	/**
	 * srid, sdo_srid, source_geog_srid, cmpd_horiz_srid and cmpd_vert_srid are separate ints with
	 * no link between them; setting one never updates another.
	 */
	private int srid;
	private String coord_ref_sys_name;
	/**
	 * coord_sys_id, geog_crs_datum_id and projection_conv_id are bare ints that hold no reference
	 * to any record they may name, and they read 0 when never assigned.
	 */
	private int coord_sys_id;
	private int geog_crs_datum_id;
	private int source_geog_srid;
	private int projection_conv_id;
	private int cmpd_horiz_srid;
	private int cmpd_vert_srid;
	private int sdo_gtype;
	private int sdo_srid;
	/**
	 * The three sdo_point coordinates are independent doubles, and no field records whether
	 * sdo_point_z was supplied, so an unset z reads as 0.0 just like a stored zero.
	 */
	private double sdo_point_x;
	private double sdo_point_y;
	private double sdo_point_z;
	/**
	 * is_horizontal_check and is_vertical_check are ints, not booleans, so the setters accept any
	 * int, not only 0 or 1.
	 */
	private int is_horizontal_check;
	private int is_vertical_check;
	/**
	 * The projection terms from central_meridian to false_northing are plain doubles with no unit
	 * or range check; a value such as 500000.0 or -90.0 is stored exactly as passed.
	 */
	private double central_meridian;
	private double origin_latitude;
	private double proj_scale_adjust;
	private double false_easting;
	private double false_northing;
	/**
	 * datum_name and datum_type are free-form strings; null is accepted and returned unchanged.
	 */
	private String datum_name;
	private String datum_type;
	private double prime_meridian;
	/**
	 * shift_x to shift_z and rotate_x to rotate_z form two triples that are set one component at a
	 * time, so updating only some components leaves the others at their earlier or default values.
	 */
	private double shift_x;
	private double shift_y;
	private double shift_z;
	private double rotate_x;
	private double rotate_y;
	private double rotate_z;
	/**
	 * convert_scale_adjust is kept apart from proj_scale_adjust and h_scale_adjust; nothing here
	 * combines the three.
	 */
	private double convert_scale_adjust;
	private String ellipsoid_name;
	/**
	 * semi_major_axis, inv_flattening and semi_minor_axis are stored independently, so nothing
	 * keeps them consistent: setting semi_major_axis to 6378137.0 leaves semi_minor_axis at
	 * whatever it held, or 0.0 if it was never set.
	 */
	private double semi_major_axis;
	private double inv_flattening;
	private double semi_minor_axis;
	/**
	 * The h_ fields, the translations, rotate and h_scale_adjust sit beside the v_ fields and
	 * slopes as separate doubles; rotate is distinct from rotate_x, rotate_y and rotate_z, and no
	 * setter touches more than its own field.
	 */
	private double h_northing_origin;
	private double h_easting_origin;
	private double northing_translation;
	private double easting_translation;
	private double rotate;
	private double h_scale_adjust;
	private double v_easting_origin;
	private double v_northing_origin;
	private double northing_slope;
	private double easting_slope;
	/**
	 * check_constant is a double with no tie to the int is_horizontal_check and is_vertical_check
	 * fields; no code here links them.
	 */
	private double check_constant;
	private String projection_name;
	private double latitude_of_average;
	private double projection_height;
	/**
	 * ellipsoid_id and datum_id sit next to ellipsoid_name and datum_name but are not synchronized
	 * with them, so changing an id leaves the matching name as it was.
	 */
	private int ellipsoid_id;
	private int datum_id;

	/**
	 * Each getter here returns its field as stored and each setter overwrites it without
	 * validation; for strings the passed reference itself is kept.
	 */
	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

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

	public int getCoord_sys_id() {
		return coord_sys_id;
	}

	public void setCoord_sys_id(int coord_sys_id) {
		this.coord_sys_id = coord_sys_id;
	}

	public int getGeog_crs_datum_id() {
		return geog_crs_datum_id;
	}

	public void setGeog_crs_datum_id(int geog_crs_datum_id) {
		this.geog_crs_datum_id = geog_crs_datum_id;
	}

	public int getSource_geog_srid() {
		return source_geog_srid;
	}

	public void setSource_geog_srid(int source_geog_srid) {
		this.source_geog_srid = source_geog_srid;
	}

	public int getProjection_conv_id() {
		return projection_conv_id;
	}

	public void setProjection_conv_id(int projection_conv_id) {
		this.projection_conv_id = projection_conv_id;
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

	public double getSdo_point_x() {
		return sdo_point_x;
	}

	public void setSdo_point_x(double sdo_point_x) {
		this.sdo_point_x = sdo_point_x;
	}

	public double getSdo_point_y() {
		return sdo_point_y;
	}

	public void setSdo_point_y(double sdo_point_y) {
		this.sdo_point_y = sdo_point_y;
	}

	public double getSdo_point_z() {
		return sdo_point_z;
	}

	public void setSdo_point_z(double sdo_point_z) {
		this.sdo_point_z = sdo_point_z;
	}

	public int getIs_horizontal_check() {
		return is_horizontal_check;
	}

	public void setIs_horizontal_check(int is_horizontal_check) {
		this.is_horizontal_check = is_horizontal_check;
	}

	public int getIs_vertical_check() {
		return is_vertical_check;
	}

	public void setIs_vertical_check(int is_vertical_check) {
		this.is_vertical_check = is_vertical_check;
	}

	public double getCentral_meridian() {
		return central_meridian;
	}

	public void setCentral_meridian(double central_meridian) {
		this.central_meridian = central_meridian;
	}

	public double getOrigin_latitude() {
		return origin_latitude;
	}

	public void setOrigin_latitude(double origin_latitude) {
		this.origin_latitude = origin_latitude;
	}

	public double getProj_scale_adjust() {
		return proj_scale_adjust;
	}

	public void setProj_scale_adjust(double proj_scale_adjust) {
		this.proj_scale_adjust = proj_scale_adjust;
	}

	public double getFalse_easting() {
		return false_easting;
	}

	public void setFalse_easting(double false_easting) {
		this.false_easting = false_easting;
	}

	public double getFalse_northing() {
		return false_northing;
	}

	public void setFalse_northing(double false_northing) {
		this.false_northing = false_northing;
	}

	public String getDatum_name() {
		return datum_name;
	}

	public void setDatum_name(String datum_name) {
		this.datum_name = datum_name;
	}

	public String getDatum_type() {
		return datum_type;
	}

	public void setDatum_type(String datum_type) {
		this.datum_type = datum_type;
	}

	public double getPrime_meridian() {
		return prime_meridian;
	}

	public void setPrime_meridian(double prime_meridian) {
		this.prime_meridian = prime_meridian;
	}

	public double getShift_x() {
		return shift_x;
	}

	public void setShift_x(double shift_x) {
		this.shift_x = shift_x;
	}

	public double getShift_y() {
		return shift_y;
	}

	public void setShift_y(double shift_y) {
		this.shift_y = shift_y;
	}

	public double getShift_z() {
		return shift_z;
	}

	public void setShift_z(double shift_z) {
		this.shift_z = shift_z;
	}

	public double getRotate_x() {
		return rotate_x;
	}

	public void setRotate_x(double rotate_x) {
		this.rotate_x = rotate_x;
	}

	public double getRotate_y() {
		return rotate_y;
	}

	public void setRotate_y(double rotate_y) {
		this.rotate_y = rotate_y;
	}

	public double getRotate_z() {
		return rotate_z;
	}

	public void setRotate_z(double rotate_z) {
		this.rotate_z = rotate_z;
	}

	public double getConvert_scale_adjust() {
		return convert_scale_adjust;
	}

	public void setConvert_scale_adjust(double convert_scale_adjust) {
		this.convert_scale_adjust = convert_scale_adjust;
	}

	public String getEllipsoid_name() {
		return ellipsoid_name;
	}

	public void setEllipsoid_name(String ellipsoid_name) {
		this.ellipsoid_name = ellipsoid_name;
	}

	public double getSemi_major_axis() {
		return semi_major_axis;
	}

	public void setSemi_major_axis(double semi_major_axis) {
		this.semi_major_axis = semi_major_axis;
	}

	public double getInv_flattening() {
		return inv_flattening;
	}

	public void setInv_flattening(double inv_flattening) {
		this.inv_flattening = inv_flattening;
	}

	public double getSemi_minor_axis() {
		return semi_minor_axis;
	}

	public void setSemi_minor_axis(double semi_minor_axis) {
		this.semi_minor_axis = semi_minor_axis;
	}

	public double getH_northing_origin() {
		return h_northing_origin;
	}

	public void setH_northing_origin(double h_northing_origin) {
		this.h_northing_origin = h_northing_origin;
	}

	public double getH_easting_origin() {
		return h_easting_origin;
	}

	public void setH_easting_origin(double h_easting_origin) {
		this.h_easting_origin = h_easting_origin;
	}

	public double getNorthing_translation() {
		return northing_translation;
	}

	public void setNorthing_translation(double northing_translation) {
		this.northing_translation = northing_translation;
	}

	public double getEasting_translation() {
		return easting_translation;
	}

	public void setEasting_translation(double easting_translation) {
		this.easting_translation = easting_translation;
	}

	public double getRotate() {
		return rotate;
	}

	public void setRotate(double rotate) {
		this.rotate = rotate;
	}

	public double getH_scale_adjust() {
		return h_scale_adjust;
	}

	public void setH_scale_adjust(double h_scale_adjust) {
		this.h_scale_adjust = h_scale_adjust;
	}

	public double getV_easting_origin() {
		return v_easting_origin;
	}

	public void setV_easting_origin(double v_easting_origin) {
		this.v_easting_origin = v_easting_origin;
	}

	public double getV_northing_origin() {
		return v_northing_origin;
	}

	public void setV_northing_origin(double v_northing_origin) {
		this.v_northing_origin = v_northing_origin;
	}

	public double getNorthing_slope() {
		return northing_slope;
	}

	public void setNorthing_slope(double northing_slope) {
		this.northing_slope = northing_slope;
	}

	public double getEasting_slope() {
		return easting_slope;
	}

	public void setEasting_slope(double easting_slope) {
		this.easting_slope = easting_slope;
	}

	public double getCheck_constant() {
		return check_constant;
	}

	public void setCheck_constant(double check_constant) {
		this.check_constant = check_constant;
	}

	public String getProjection_name() {
		return projection_name;
	}

	public void setProjection_name(String projection_name) {
		this.projection_name = projection_name;
	}

	public double getLatitude_of_average() {
		return latitude_of_average;
	}

	public void setLatitude_of_average(double latitude_of_average) {
		this.latitude_of_average = latitude_of_average;
	}

	public double getProjection_height() {
		return projection_height;
	}

	public void setProjection_height(double projection_height) {
		this.projection_height = projection_height;
	}

	public int getEllipsoid_id() {
		return ellipsoid_id;
	}

	public void setEllipsoid_id(int ellipsoid_id) {
		this.ellipsoid_id = ellipsoid_id;
	}

	public int getDatum_id() {
		return datum_id;
	}

	public void setDatum_id(int datum_id) {
		this.datum_id = datum_id;
	}

}
