/*
 * One name/value row of TASKPARAM, keyed by the @ID field; @Table marks it with task = true,
 * unlike the other entities here.
 */
package com.AltaRex.framework.entity;

import cn.altarex.framework.annotation.ID;
import cn.altarex.framework.annotation.Table;

/**
 * A named value of the current task (TaskParameterKeys), often JSON text.
 */
@Table(name = "TASKPARAM", task = true)
public class TaskParam {

	@ID
	private int id;
	private String name;
	private String value;

	public TaskParam() {}

	/**
	 * Builds a row from a name and value only; id is left at 0.
	 */
	public TaskParam(String name, String value) {
		this.name = name;
		this.value = value;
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
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}

}
