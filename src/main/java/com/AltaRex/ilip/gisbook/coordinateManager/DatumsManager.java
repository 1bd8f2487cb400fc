package com.AltaRex.ilip.gisbook.coordinateManager;

import com.AltaRex.framework.entity.Sdo_datumsTO;

import java.util.List;

/**
 * CoordinateManagerImpl treats a negative saveData result as failure and uses the value, cast to
 * int, as the datum id.
 */
public interface DatumsManager {
	/**
	 * 根据id获取SDO_DATUMS_TO对象
	 * 
	 * @param id
	 * @return
	 * @throws Exception
	 */
	public Sdo_datumsTO queryData(int id) throws Exception;

	/**
	 * 获取表中多条数据
	 * 
	 * @return
	 * @throws Exception
	 */
	public List<Sdo_datumsTO> queryData() throws Exception;

	/**
	 * 根据条件获取表中多条数据
	 */
	public List<Sdo_datumsTO> queryData(String strWhere)
			throws Exception;

	/**
	 * 根据条件获取表中记录数
	 */
	public long recordCount(String strWhere) throws Exception;

	/**
	 * 保存更新SDO_DATUMS_TO对象
	 * 
	 * @param datums
	 * @return
	 * @throws Exception
	 */
	public long saveData(Sdo_datumsTO datums) throws Exception;
}
