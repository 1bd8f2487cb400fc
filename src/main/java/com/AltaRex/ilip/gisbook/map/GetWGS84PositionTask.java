/*
 * Task returning the receiver's WGS84 BLH string with the "1#BILLGIS#" text removed, or an empty
 * string when the receiver gives null or "-9999".
 */
package com.AltaRex.ilip.gisbook.map;

import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.ilip.gisbook.websocket.Task;

public class GetWGS84PositionTask implements Task {

	/**  接收机接口工具类*/
	static final IReceiver mapUtil = new Receiver();

	@Override
	public String executeTask() throws Exception {
		String bestPos = mapUtil.getPositionWGS84BLH();
		if(bestPos == null || "-9999".equals(bestPos)) {
			return "";
		}
		return bestPos.replace("1#BILLGIS#","");
	}

}
