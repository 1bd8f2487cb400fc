/*
 * Implements the horizontal check service by passing each call straight to a
 * HorizontalCheckDaoImpl created with the object.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.horizontalAdjustment;

import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.HorizontalCheckDao;
import com.AltaRex.ilip.gisbook.coordinateManager.DAO.HorizontalCheckDaoImpl;

import java.util.List;

public class HorizontalAdjustmentManagerImpl implements HorizontalAdjustmentManager {

	private HorizontalCheckDao hcDao = new HorizontalCheckDaoImpl();

	
	@Override
	public long saveData(Sdo_horizontal_checkTO hc) throws Exception {
		return hcDao.saveData(hc);
	}

	@Override
	public List<Sdo_horizontal_checkTO> queryData(String strWhere)  throws Exception {
		// Passes the entity class and the condition to the inherited DAO method, with its third
		// argument null.
		return hcDao.queryData(Sdo_horizontal_checkTO.class, strWhere, null);
	}

	@Override
	public Sdo_horizontal_checkTO queryData(int id)  throws Exception {
		// Uses the same entity class, looked up by the int id.
		return hcDao.queryData(Sdo_horizontal_checkTO.class, id);
	}

	
}
