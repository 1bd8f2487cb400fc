/*
 * Declares data access for lines: fetching the line with the lowest id, or the nearest line after
 * or before a given id.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.LineTO;

public interface LineManageDao extends DaoSupport {
	public LineTO queryFirstLine() throws Exception;
	public LineTO queryNextLine(int id) throws Exception;
	public LineTO queryPreLine(int id) throws Exception;
}
