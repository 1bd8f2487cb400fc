/*
 * Sets the use and the differential data id of one DEVICESETTING row with a single UPDATE on the
 * system database connection.
 */
package com.AltaRex.ilip.gisbook.deviceSetting.DAO;

import cn.altarex.database.JDBCSupport;

import com.AltaRex.framework.util.db.DriverAdaptor;

import java.sql.PreparedStatement;

public class DeviceSettingDaoImpl extends JDBCSupport implements DeviceSettingDao {

	@Override
	public Long updateDeviceSettingData(int deviceSettingId, int useAs, long diffDataId) throws Exception {
		PreparedStatement ps = DriverAdaptor.getSysDbConnection()
				.prepareStatement("UPDATE DEVICESETTING SET USEAS = ?, DIFFDATA_ID = ? WHERE ID = ?");
		try {
			ps.setInt(1, useAs);
			ps.setLong(2, diffDataId);
			ps.setInt(3, deviceSettingId);
			// The int row count is widened and boxed; 0 means that no row had that id.
			return (long) ps.executeUpdate();
		} finally {
			ps.close();
		}
	}
}
