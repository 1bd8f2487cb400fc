/*
 * Declares an update that links a device setting to an antenna.
 */
package com.AltaRex.ilip.gisbook.antenna.DAO;

import cn.altarex.framework.DaoSupport;

public interface AntennaSettingDao extends DaoSupport {
	long updateDeviceSettingData(int deviceId,long antennaId) throws Exception;
}
