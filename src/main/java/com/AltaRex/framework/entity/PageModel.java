package com.AltaRex.framework.entity;

import java.util.List;

/**
 * One page of a query: page number (from 1), page size, the total row count and the rows.
 * It is sent to the client as JSON and parsed back there, so every field has a setter.
 */
public class PageModel<T> {

	private int pageNo;
	private int pageSize;
	private int totalCount;
	private List<T> data;

	public PageModel() {}

	public PageModel(int pageNo, int pageSize) {
		this.pageNo = pageNo;
		this.pageSize = pageSize;
	}

	/**
	 * Number of pages, rounded up: 0 when there are no rows (or no page size), 3 for 21 rows of 10.
	 */
	public int getTotalPage() {
		if (pageSize <= 0 || totalCount <= 0) {
			return 0;
		}
		return (totalCount + pageSize - 1) / pageSize;
	}

	public int getPageNo() {
		return pageNo;
	}
	public void setPageNo(int pageNo) {
		this.pageNo = pageNo;
	}
	public int getPageSize() {
		return pageSize;
	}
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public List<T> getData() {
		return data;
	}
	public void setData(List<T> data) {
		this.data = data;
	}

}
