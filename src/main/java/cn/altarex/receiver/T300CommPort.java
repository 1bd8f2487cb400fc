/*
 * Integer codes that name the receiver's communication ports: COM1, external radio, built-in radio
 * and Bluetooth.
 */
package cn.altarex.receiver;

public class T300CommPort {

	/**
	 * COM1
	 */
	public static final int PORT_COM1 = 0x01;
	
	//build_out_radio
	public static final int PORT_BUILD_OUT_RADIO = 0x01;
	
	//build in radio
	public static final int PORT_BUILD_IN_RADIO = 0x02;
	
	public static final int PORT_BLUETOOTH = 0x03;
	
}
