package com.AltaRex.ilip.gisbook.deviceSetting.DAO;

import cn.altarex.framework.DaoSupport;

/**
 * Device settings; sets the use (rover or base) and the differential data of a device setting row.
 */
public interface DeviceSettingDao extends DaoSupport {
	Long updateDeviceSettingData(int deviceSettingId, int useAs, long diffDataId) throws Exception;
}
