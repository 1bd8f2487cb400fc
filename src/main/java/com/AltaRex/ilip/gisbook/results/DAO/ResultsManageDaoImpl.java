/*
 * Adds only constructors that pass a cache flag to JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.database.JDBCSupport;

/**
 * 成果地物
 *
 */
public class ResultsManageDaoImpl extends JDBCSupport implements ResultsManageDao {
	/**
	 * The no-argument form turns caching off.
	 */
	public ResultsManageDaoImpl(){
		this(false);
	}
	public ResultsManageDaoImpl(boolean useCache){
		super(useCache);
	}
}
