/*
 * Declares the single insert of a coordinate operation record, returning the result of the
 * underlying SQL execution.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Sdo_coord_opsTO;

public interface CoordOptionDao extends DaoSupport{
	/**
	 * 向数据库中添加sdo_coord_op
	 * @param coordop 坐标操作对象
	 */
	public long insertData(Sdo_coord_opsTO coordop)throws Exception;
}
