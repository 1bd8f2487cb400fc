package com.AltaRex.ilip.gisbook.deviceSetting.radio;

import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtil;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;

import java.util.Map;

/**
 * The reply comes in the receiver's data stream after the command was written, so both calls wait
 * for it a while.
 */
public class RadioSettingImpl implements RadioSetting {

	private static final int TRIES = 10;
	private static final long INTERVAL = 500;

	private ComUtil comUtil;

	private ComUtil getComUtil() {
		if (comUtil == null) {
			comUtil = new ComUtilImpl();
		}
		return comUtil;
	}

	@Override
	public Map<String, Object> getRadioStationStatusInfo() throws Exception {
		Exception last = null;
		for (int i = 0; i < TRIES; i++) {
			try {
				return getComUtil().getRadioStationStatusInfo();
			} catch (Exception e) {
				last = e;
			}
			Thread.sleep(INTERVAL);
		}
		throw last;
	}

	@Override
	public boolean getResultOfSetRadioStation() throws Exception {
		for (int i = 0; i < TRIES; i++) {
			if (getComUtil().getResultOfSetRadioStation()) {
				return true;
			}
			Thread.sleep(INTERVAL);
		}
		return false;
	}
}
