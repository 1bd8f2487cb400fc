/*
 * Keys of the connection-status JSON and the 1/0 on/off values its flags take;
 * ConnectStatusManager reads and writes these keys.
 */
package cn.altarex.gisbook.status;

public interface ConnectConstants {
	public final static String KEY_CONNECTED_STATUS = "connectedStatus";
	public final static String KEY_RECEIVER_STATUS = "receiverStatus";
	public final static String KEY_BT = "bt";
	public final static String KEY_SIMULATED_DATA = "simulateddata";
	public final static String KEY_PDA_CORS = "pda_cors";
	public final static String KEY_PDA_TCP = "dpa_tcp";
	public final static String KEY_GPRS_CORS = "gprs_cors";
	public final static String KEY_DIFFER = "differ";
	
	public final static int STATUS_ON = 1;
	public final static int STATUS_OFF = 0;
}
