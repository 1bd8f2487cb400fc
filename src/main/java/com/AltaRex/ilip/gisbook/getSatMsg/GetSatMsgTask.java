package com.AltaRex.ilip.gisbook.getSatMsg;

import com.AltaRex.ilip.gisbook.websocket.Task;

public class GetSatMsgTask implements Task {

	private GetSatMsg satMsg = new GetSatMsgImpl();
	
	/**
	 * Each run returns the current satellite info from the shared AltaRexGisBookDll.
	 */
	public String executeTask() throws Exception {
		return satMsg.GetSatelliteInfo();
	}
}
