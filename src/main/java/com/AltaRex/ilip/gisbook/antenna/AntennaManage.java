/*
 * Manager contract for antenna records: delete by id, fetch the default antenna and save one, on
 * top of ManagerSupport's generic data access.
 */
package com.AltaRex.ilip.gisbook.antenna;

import cn.altarex.framework.ManagerSupport;

import com.AltaRex.framework.entity.AirwireMappingTO;

public interface AntennaManage extends ManagerSupport {
	/**
	 * 删除天线
	 * @param id 天线对应的数据库记录ID
	 * @throws Exception 原始天线数据不能删除
	 */
	long deleteAntenna(int id) throws Exception;
	AirwireMappingTO getDefaultAntenna() throws Exception;
	long saveData(AirwireMappingTO data) throws Exception;
}
