package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Sdo_coord_ref_sysTO;

/**
 * Adds insert and update of SDO_COORD_REF_SYS rows to DaoSupport.
 */
public interface CoordinateDao extends DaoSupport {

	/**
	 * 向数据库中添加 Sdo_coord_ref_sys
	 * @param coordRefSys 数据 
	 */
	public long insertData(Sdo_coord_ref_sysTO coordRefSys) throws Exception;
	/**
	 * 向数据库中更新 Sdo_coord_ref_sys
	 * @param coordRefSys   数据
	 */
	public long updateData(Sdo_coord_ref_sysTO coordRefSys) throws Exception;


}
