/*
 * Delegates both operations to one AltaRexGisBookDll kept in SysConstant.comDll. The first
 * construction creates it if it is absent, so all instances, including GetSatMsgTask's, share the
 * same object and its state.
 */
package com.AltaRex.ilip.gisbook.getSatMsg;

import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;

public class GetSatMsgImpl implements GetSatMsg {
	private static AltaRexGisBookDll comDll = null;
	public GetSatMsgImpl() {
		comDll = SysConstant.comDll;
		if (comDll == null) {
			comDll = SysConstant.comDll = new AltaRexGisBookDll();
		}
	}
	public boolean ReceiveData(final byte[] msgBtyes, final int length) throws Exception {
		return comDll.ReceiveData(msgBtyes, length);
	}

	public String GetSatelliteInfo() {
		return comDll.GetSatelliteInfo();
	}

}
