/*
 * Declares stake point data access: the first point, the next or previous point by id, and
 * clearing all rows.
 */
package com.AltaRex.ilip.gisbook.results.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Stake_pointTO;

public interface StakePointManageDao extends DaoSupport {
	
	public Stake_pointTO queryFirstStakePoint() throws Exception;
	
	public Stake_pointTO queryNextStakePoint(int id) throws Exception;
	
	public Stake_pointTO queryUpStakePoint(int id) throws Exception;
	
	public long clearData() throws Exception;

}
