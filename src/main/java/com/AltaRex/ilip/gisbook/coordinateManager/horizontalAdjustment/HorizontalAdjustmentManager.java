/*
 * Service contract for saving horizontal check records and finding them by condition or by id.
 */
package com.AltaRex.ilip.gisbook.coordinateManager.horizontalAdjustment;

import com.AltaRex.framework.entity.Sdo_horizontal_checkTO;

import java.util.List;

public interface HorizontalAdjustmentManager {

	public long saveData(Sdo_horizontal_checkTO hc) throws Exception;
	public List<Sdo_horizontal_checkTO> queryData(String strWhere)  throws Exception;
	public Sdo_horizontal_checkTO queryData(int id)  throws Exception;
}
