/*
 * Numeric codes for radio, receiver, GPRS and CORS, logging and reset commands, declared as
 * interface constants so implementers and callers share them. Codes run from 10001 to 10030.
 */
package com.AltaRex.framework.util;

public interface CmdID {

	// --- Cmd define start ---

	int SET_SEND_MODE = 10001;

	int ON_RADIO = 10002;

	int GET_RADIO_PARAM = 10003;

	int SET_RADIO_PARAM = 10004;

	int SET_RECEIVER_MODE = 10005;

	int ANY_CMD = 10006;

	int DISCONNECT_RADIO = 10007;

	int SET_CUTOFF_ANGLE = 10008;

	int RECORD_DATA_MESSAGE = 10009;

	int UNRECORD_DATA_MESSAGE = 10010;

	int PPK_MARKER = 10011;

	int RECEIVER_STATIC = 10012;

	int SITE_LEAVE = 10013;

	int FRESET = 10014;

	int RESET = 10015;

	int REFSTATIONB = 10016;

	int CHANGE_LOG_FREQUENCY = 10017;

	int CHANGE_COM_BAUD = 10018;

	int SITE_CANCEL = 10019;

	int ON_GPRS = 10020;

	int DISCONNECT_GPRS_CORS_DATA = 10021;

	int GET_DATASOURCE = 10022;

	/**
	 * No constant takes 10023.
	 */
	int UPLOAD_DIFF_DATA_BY_INNET = 10024;

	int CONNECT_GPRS_CORS_SERVER = 10025;

	int SET_RECEIVER_TO_GSM_BASE = 10026;

	int CONNECT_GSM_BASE = 10027;

	int FUNCTION_REG = 10028;

	int FUNCTION_LIST = 10029;

	int NMEA0183_OUTPUT = 10030;
}
