/*
 * Declares the datum table operations: fetch by a raw SQL WHERE fragment, update by DATUM_ID, and
 * insert of a new datum.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.DAO;

import cn.altarex.framework.DaoSupport;

import com.AltaRex.framework.entity.Sdo_datumsTO;

import java.util.List;

public interface DatumsDao extends DaoSupport{


	public List<Sdo_datumsTO> queryData(String strWhere) throws Exception;

	public long updateData(Sdo_datumsTO datum) throws Exception;

	/**
	 * 向数据库中添加 Sdo_datumsTO
	 * 
	 * @param datum
	 *            大地基准对象
	 */
	public long insertData(Sdo_datumsTO datum) throws Exception;

	
}
