package com.AltaRex.ilip.gisbook.deviceSetting.radio;

import java.util.Map;

/**
 * The receiver's radio station, read from its reply to the radio commands.
 */
public interface RadioSetting {

	/** radioType, frequency, workMode, protocol and power of the radio. */
	Map<String, Object> getRadioStationStatusInfo() throws Exception;

	/** Whether the radio acknowledged the last setting. */
	boolean getResultOfSetRadioStation() throws Exception;
}
