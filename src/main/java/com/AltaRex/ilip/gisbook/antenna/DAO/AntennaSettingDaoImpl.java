/*
 * Updates the DEVICESETTING row with the given ID so that its antenna setting column holds
 * antennaId, running the SQL through JDBCSupport.
 */
package com.AltaRex.ilip.gisbook.antenna.DAO;

import cn.altarex.database.JDBCSupport;

public class AntennaSettingDaoImpl extends JDBCSupport implements AntennaSettingDao {

	public AntennaSettingDaoImpl() {
		super();
	}

	public AntennaSettingDaoImpl(boolean isCache) {
		super(isCache);
	}

	@Override
	public long updateDeviceSettingData(int deviceId, long antennaId) throws Exception {
		StringBuilder sql = new StringBuilder();
		// Both ids are numbers, so antennaId 5 and deviceId 3 produce "set [AIRWIRESETTING_ID] = 5
		// where [ID] = 3;".
		sql.append("update [DEVICESETTING] set [AIRWIRESETTING_ID] = ").append(antennaId)
			.append(" where [ID] = ").append(deviceId).append(";");
		return execSQL(false, sql.toString());
	}

}
