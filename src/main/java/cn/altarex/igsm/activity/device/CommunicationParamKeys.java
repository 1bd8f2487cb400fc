/*
 * Holds integer codes for network protocols, radio protocols and radio send or receive mode, plus
 * string keys naming communication parameters.
 */
package cn.altarex.igsm.activity.device;

/**
 * 通信参数键名
 */
public class CommunicationParamKeys {
    public static final int NET_PROTOCOL_ALTAREX = 1;
    public static final int NET_PROTOCOL_CORS = 2;
    public static final int NET_PROTOCOL_TCP = 3;
    public static final int NET_PROTOCOL_GSM_PHONE_CALL = 4;

    /**
     * These codes reuse the values 1 to 4 from the network codes, so a value means something only
     * together with the field it came from.
     */
    public static final int RADIO_PROTOCOL_MAC = 1;
    public static final int RADIO_PROTOCOL_TT450S = 2;
    public static final int RADIO_PROTOCOL_TRANSPARENT = 3;
    public static final int RADIO_PROTOCOL_SOUTH = 4;

    /**
     * Send is 0 and receive is 1.
     */
    public static final int RADIO_MODE_SEND = 0;
    public static final int RADIO_MODE_RECEIVE = 1;

    /**
     * Keys are case-sensitive literals that mix snake_case and camelCase, so they should be
     * referenced through these constants.
     */
    public static final String COMM_MODEL = "comm_model";
    public static final String PROTOCOL = "protocol";
    public static final String NAME = "name";
    public static final String IP = "ip";
    public static final String PORT = "port";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    public static final String SERVER = "server";
    public static final String APN = "apn";
    public static final String USER_GROUP_NAME = "userGroupName";
    public static final String SOURCE_LIST = "sourceList";
    public static final String SOURCE_NAME = "sourceName";
    public static final String FREQUENCY = "frequency";
    public static final String POWER = "power";
    public static final String BAUD = "baud";
    public static final String PHONE_NO = "phoneNo";

}
