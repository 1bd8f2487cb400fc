/*
 * Keeps the current antenna setting and its total height in static fields shared by every instance
 * and guarded by the class lock. A static update flag is raised when an antenna in use is saved or
 * a device setting is relinked. The next getCurrentAntennaSetting then reloads the setting through
 * the current device setting, pushes it to the native library and resets the height to the
 * sentinel -9999.
 */
package com.AltaRex.ilip.gisbook.antenna;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.AirwireSettingTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.AltaRex.ilip.gisbook.antenna.DAO.AntennaSettingDao;
import com.AltaRex.ilip.gisbook.antenna.DAO.AntennaSettingDaoImpl;
import com.AltaRex.ilip.gisbook.deviceSetting.DeviceSettingImpl;

import java.util.Date;

public class AntennaSettingImpl extends AntennaSetting {
	private AntennaSettingDao antDao;
	private AntennaManage antMgr;
	private static AirwireSettingTO airwireSetting;
	/**
	 * Starts true so the first read always loads from storage.
	 */
	private static boolean update = true;

	/**
	 * -9999 marks the height as not yet computed.
	 */
	private static double sTotalHeight = -9999;

	public AntennaSettingImpl() {
		this(false);
	}

	public AntennaSettingImpl(boolean useCache) {
		super(useCache);
		antDao = new AntennaSettingDaoImpl(useCache);
		antMgr = new AntennaManageImpl(useCache);
	}

	@Deprecated
	@Override
	public double getTotalHeight() throws Exception {
		synchronized (AntennaSettingImpl.class) {
			// The nested call reloads the setting, clears the flag and resets the sentinel before
			// setTotalHeight stores the new value. This works because the class lock is reentrant.
			if (sTotalHeight == -9999 || getAntennaSettingUpdate()) {
				setTotalHeight(getCurrentAntennaSettingTotalHeight());
			}
			return sTotalHeight;
		}
	}

	@Override
	public void setTotalHeight(double totalHeight) {
		synchronized (AntennaSettingImpl.class) {
			sTotalHeight = totalHeight;
		}
	}

	@Override
	public long setAntennaSettingParams(AirwireSettingTO data) throws Exception {
		// Every save stamps a new creation date, even when it updates an existing id.
		data.setCreateDate(new Date());
		return super.saveData(data);
	}

	/**
	 * Read without the class lock.
	 */
	public static boolean getAntennaSettingUpdate() {
		return update;
	}

	public static void setAntennaSettingUpdate(boolean isUpdate) {
		synchronized (AntennaSettingImpl.class) {
			update = isUpdate;
		}
	}

	@Override
	public long updateDeviceSettingData(int deviceSettingId,
			long airwireSettingId) throws Exception {
		long res = antDao.updateDeviceSettingData(deviceSettingId, airwireSettingId);
		setAntennaSettingUpdate(true);
		return res;
	}

	/**
	 * Loads the setting by id and attaches the antenna whose id is the setting's airWireId.
	 */
	public AirwireSettingTO selectCurrentAntennaSetting(int id) throws Exception {
		AirwireSettingTO currentAntennaSetting = queryData(AirwireSettingTO.class, id);
		AirwireMappingTO antenna = antMgr.queryData(AirwireMappingTO.class, currentAntennaSetting.getAirWireId());
		currentAntennaSetting.setAntenna(antenna);
		return currentAntennaSetting;
	}
	
	@Override
	public AirwireSettingTO selectCurrentAntennaSetting() throws Exception {
		DeviceSettingTO ds = new DeviceSettingImpl().selectCurrentDeviceSetting();
		int id = ds.getAirWireSetting_ID();
		AirwireSettingTO as = selectCurrentAntennaSetting(id);
		// Each fresh read also sends the parameters to the native library.
		setAntennaSettingParamsToC(as);
		return as;
	}

	@Deprecated
	@Override
	public double getCurrentAntennaSettingTotalHeight() throws Exception {
		AirwireSettingTO antennaSetting = getCurrentAntennaSetting();
		AirwireMappingTO antenna = antMgr.queryData(AirwireMappingTO.class, antennaSetting.getAirWireId());
		return getAntennaSettingTotalHeight(antennaSetting, antenna);
	}

	@Deprecated
	@Override
	public double getAntennaSettingTotalHeight(AirwireSettingTO antennaSetting,
			AirwireMappingTO antenna) throws Exception {
		return getAntennaSettingTotalHeight(antennaSetting.getHeight(),
				antennaSetting.getMeasure(), antenna);
	}

	@Deprecated
	@Override
	public double getAntennaSettingTotalHeight(double antHeight, int measureMethod,
			AirwireMappingTO antenna) {
		double totalHeight = 0;
		double phaseCenter = antenna.getPhase_center();
		// Method 0 with bottom 0.1, height 1.5 and phase center 0.05 gives 1.65. Method 1 uses
		// middle instead of bottom, and method 2 adds only the phase center. Any other method
		// returns 0.
		switch (measureMethod) {
		case 0:
			totalHeight = antenna.getBottom() + antHeight + phaseCenter;
			break;

		case 1:
			totalHeight = antenna.getMiddle() + antHeight + phaseCenter;
			break;

		case 2:
			totalHeight = antHeight + phaseCenter;
			break;
		}
		return totalHeight;
	}

	public static AirwireSettingTO getAntennaSetting() {
		return airwireSetting;
	}

	public static void setAntennaSetting(AirwireSettingTO antSetting) {
		synchronized (AntennaSettingImpl.class) {
			airwireSetting = antSetting;
		}
	}

	@Override
	public AirwireSettingTO getCurrentAntennaSetting() throws Exception {
		synchronized (AntennaSettingImpl.class) {
			// Reloads when nothing is cached or the flag is set, then clears the flag so later
			// calls reuse the cached setting.
			if(getAntennaSetting()==null||getAntennaSettingUpdate()){
				airwireSetting = selectCurrentAntennaSetting();
				sTotalHeight = -9999;
				setAntennaSettingUpdate(false);
			}
			return airwireSetting;
		}
	}
}
