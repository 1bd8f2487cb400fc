/*
 * Holds one task's code, its analysis time and its set of analysed ids.
 */
package com.AltaRex.ilip.gisbook.analysis;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class TaskAnalyzedRecord {
	private String taskCode;
	private Date time;
	private Set<Integer> idSet;

	public String getTaskCode() {
		return taskCode;
	}

	public void setTaskCode(String taskCode) {
		this.taskCode = taskCode;
	}

	public Date getTime() {
		return time;
	}

	public void setTime(Date time) {
		this.time = time;
	}

	public Set<Integer> getIdSet() {
		return idSet;
	}

	/**
	 * Builds a new set from the array, so duplicates collapse: {3, 3, 5} gives {3, 5}. A null
	 * array throws NullPointerException.
	 */
	public void setIdSet(Integer[] ids) {
		idSet = new HashSet<Integer>();
		idSet.addAll(Arrays.asList(ids));
	}

}
