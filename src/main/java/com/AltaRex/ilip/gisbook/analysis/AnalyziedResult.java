/*
 * A plain holder for one analysis outcome: start and end time, point count and total distance.
 * Each value is set through its setter and read back unchanged, and toString lists all four.
 */
package com.AltaRex.ilip.gisbook.analysis;

import java.util.Date;

/**
 * Result of a survey data analysis: the time span covered, the counted points and their distance.
 */
public class AnalyziedResult {
	/**
	 * The Date objects are stored and returned as the same references, so a caller who changes one
	 * also changes this result.
	 */
	private Date startTime;
	private Date endTime;
	private long totalCount;
	private double totalDistance;

	public AnalyziedResult() {
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public long getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(long totalCount) {
		this.totalCount = totalCount;
	}

	public double getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(double totalDistance) {
		this.totalDistance = totalDistance;
	}

	@Override
	public String toString() {
		return "AnalyziedResult [startTime=" + startTime + ", endTime=" + endTime + ", totalCount=" + totalCount
				+ ", totalDistance=" + totalDistance + "]";
	}
}
