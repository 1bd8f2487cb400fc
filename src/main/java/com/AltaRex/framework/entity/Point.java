package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.SoftDelete;

/**
 * A named, stored point: the base of the survey results, stake points and positions.
 * Coordinates come from cn.altarex.coord.Point (x, y, z and b, l, h); coord_type tells which of
 * them the point was given in (CoordinateType).
 */
public class Point extends cn.altarex.coord.Point {

	@ID
	protected int id;
	protected String name;
	private String code;
	private String description;
	protected int coord_type;
	// deleting a point only sets this mark
	@SoftDelete
	protected boolean delete_mark;

	public Point() {
		super();
	}

	public Point(double x, double y, double z) {
		super(x, y, z);
	}

	public Point(String name, double x, double y, double z) {
		super(x, y, z);
		this.name = name;
	}

	public Point(String name, double x, double y, double z, double b, double l, double h) {
		super(x, y, z, b, l, h);
		this.name = name;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public int getCoord_type() {
		return coord_type;
	}
	public void setCoord_type(int coord_type) {
		this.coord_type = coord_type;
	}
	public boolean isDelete_mark() {
		return delete_mark;
	}
	public void setDelete_mark(boolean delete_mark) {
		this.delete_mark = delete_mark;
	}

}
