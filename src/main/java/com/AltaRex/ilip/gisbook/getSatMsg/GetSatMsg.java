/*
 * Contract for feeding raw message bytes in and reading satellite info out as text.
 */
package com.AltaRex.ilip.gisbook.getSatMsg;

public interface GetSatMsg {
	public boolean ReceiveData(byte[] msgbuffer,int bufferleng) throws Exception;
	public String GetSatelliteInfo();
}
