/*
 * Builds deviceSettingAct.do URLs that carry only an act parameter. The operations read the local
 * data type list, the current base station info and position, and the receiver version, initialize
 * the device setting page, or save the connect setting. No constructor accepts extra values, so
 * each request is a plain operation query.
 */
package cn.altarex.igsm.web;

public class DeviceSettingAction extends Action {
	
	public static final String ACTION = "deviceSettingAct";
	
	/** 获取本地的差分类型 */
	public static final String OPERATION_GET_DATA_TYPE_LIST = "getDataTypeList";
	
	/** 获取当前的基准站信息 */
	public static final String OPERATION_GET_CURRENT_BASE_STATION_INFO = "getCurrentBaseStationInfo";
	
	/** 保存设置连接 */
	public static final String OPERATION_SAVE_DEVICE_SETTING_CONNECT = "saveDeviceSetting_connect";
	
	public static final String OPERATION_INIT_DEVICE_SETTING_PAGE = "initDeviceSettingPage";
	
	public static final String OPERATION_GET_BASE_STATION_POSITION = "getBaseStationPosition";
	
	public static final String OPERATION_GET_RECEIVER_VERSION = "getReceiverVersion";

	public DeviceSettingAction(String operation) {
		super(operation);
	}

	@Override
	public String getAction() {
		return ACTION;
	}

}
