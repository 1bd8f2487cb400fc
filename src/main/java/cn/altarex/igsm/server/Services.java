/*
 * Collects shared constants: numeric service identifiers, on and off status values, and string
 * keys for service, command, status, Bluetooth name, params and port values.
 */
package cn.altarex.igsm.server;

public class Services {
    /**
     * Service numbers run 1 to 4 and are distinct, so each identifies one service.
     */
    public final static int BLUETOOTH_SERVICE = 1;
    public final static int SIMULATED_DATA_SERVICE = 2;
    public final static int DIFFMODE_SERVICE = 3;
    /**
     * 对端配置
     */
    public final static int SET_DEVICE_SERVICE = 4;
    /**
     * 命令状态
     */
    public final static int STATUS_ON = 1;
    /**
     * The status values 1 and 0 overlap the service numbers, so context decides which set a value
     * belongs to.
     */
    public final static int STATUS_OFF = 0;

    /**
     * 服务编号key
     */
    public final static String SERVICE_ID_KEY = "service_id";
    /**
     * 命令key
     */
    public final static String COMMAND_KEY = "command";
    /**
     * 状态key
     */
    public final static String STATUS_KEY = "status";
    /**
     * 蓝牙名称key
     */
    public final static String BLUETOOTH_NAME_KEY = "bluetooth_name";
    /**
     * 参数key
     */
    public final static String PARAMS_KEY = "params";
    /**
     * 端口key
     */
    public final static String PORT_KEY = "port";
}
