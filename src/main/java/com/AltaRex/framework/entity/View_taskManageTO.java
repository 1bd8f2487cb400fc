/*
 * A plain data holder for one task record, mapped through @Table to the taskManage table and the
 * view_taskManage view, with id marked as the @ID field. Each member is a getter or setter over
 * one field with no validation or derived values. time_offset is the only public field, so it can
 * also be assigned directly. environment, timeZone and currentTask carry @Transient beside the
 * mapped columns.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;
import cn.altarex.framework.annotation.Transient;

import java.util.Date;

@Table(name = "taskManage", viewName = "view_taskManage")
public class View_taskManageTO {
	/**
	 * A primitive int, so an instance built by either constructor has id 0 until setId is called.
	 */
	@ID
	private int id;
	private String name;
	private String code;
	private String operator;
	private String description;
	private int crs;
	private String CS;
	private String bounds;
	private int environment_id;
	@Transient
	private String environment;
	private String weather;
	private int temp_id;
	private Date createDate;
	@Transient
	private int timeZone;
	/**
	 * Stored as an int here, while the feature point class in this package exposes delete_mark as
	 * a boolean.
	 */
	private int delete_mark;
	@Transient
	private boolean currentTask;
	/**
	 * Public and also reachable through getTime_offset and setTime_offset, so writes may bypass
	 * the setter. It is a long while timeZone is an int, and nothing here converts between the
	 * two.
	 */
	public long time_offset;


	public View_taskManageTO() {
		super();
	}

	/**
	 * Sets only name and code, so every other field keeps its default: for example crs 0,
	 * createDate null and currentTask false.
	 */
	public View_taskManageTO(String name, String code) {
		super();
		this.name = name;
		this.code = code;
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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getCrs() {
		return crs;
	}

	public void setCrs(int crs) {
		this.crs = crs;
	}

	public String getBounds() {
		return bounds;
	}

	public void setBounds(String bounds) {
		this.bounds = bounds;
	}

	public int getEnvironment_id() {
		return environment_id;
	}

	public void setEnvironment_id(int environment_id) {
		this.environment_id = environment_id;
	}

	public String getEnvironment() {
		return environment;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public String getWeather() {
		return weather;
	}

	public void setWeather(String weather) {
		this.weather = weather;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public int getDelete_mark() {
		return delete_mark;
	}

	public void setDelete_mark(int delete_mark) {
		this.delete_mark = delete_mark;
	}

	public boolean isCurrentTask() {
		return currentTask;
	}

	public void setCurrentTask(boolean currentTask) {
		this.currentTask = currentTask;
	}

	public int getTemp_id() {
		return temp_id;
	}

	public void setTemp_id(int temp_id) {
		this.temp_id = temp_id;
	}

	public String getCS() {
		return CS;
	}

	public void setCS(String cS) {
		CS = cS;
	}

	public int getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(int timeZone) {
		this.timeZone = timeZone;
	}

	public long getTime_offset() {
		return time_offset;
	}

	public void setTime_offset(long time_offset) {
		this.time_offset = time_offset;
	}

	@Override
	public String toString() {
		// String fields are wrapped in single quotes, so a null name prints as name='null', and
		// createDate is printed with Date's own toString.
		return "View_taskManageTO{" +
				"id=" + id +
				", name='" + name + '\'' +
				", code='" + code + '\'' +
				", operator='" + operator + '\'' +
				", description='" + description + '\'' +
				", crs=" + crs +
				", CS='" + CS + '\'' +
				", bounds='" + bounds + '\'' +
				", environment_id=" + environment_id +
				", environment='" + environment + '\'' +
				", weather='" + weather + '\'' +
				", temp_id=" + temp_id +
				", createDate=" + createDate +
				", timeZone=" + timeZone +
				", delete_mark=" + delete_mark +
				", currentTask=" + currentTask +
				", time_offset=" + time_offset +
				'}';
	}
}
