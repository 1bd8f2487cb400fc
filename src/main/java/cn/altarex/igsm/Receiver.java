/*
 * Holds process-wide receiver state and the codes used to describe it: broadcast action names,
 * service and key constants, and enums that map receiver integer codes to typed values with
 * display names. Static fields keep the rover flag, the current communication model and its
 * parameters, the GPRS CORS status and the last received version JSON; setters replace them and
 * getters return them unchanged. Each version getter reads one key from that JSON. When the object
 * or key is absent, it falls back to an empty string, or to false for the registration flag.
 */
package cn.altarex.igsm;

import android.os.Parcel;
import android.os.Parcelable;

import cn.altarex.igsm.service.DeviceService;

import com.AltaRex.ilip.constant.CPlusJSONConstants;

import java.util.Map;

import org.json.JSONObject;

/**
 * <p>该类定义接收机当前状态的通用代码，当前差分等与接收机相关。
 */
public class Receiver implements CPlusJSONConstants.CPlusJSONReceiverVersionConstants{

	public static final String ACTION_RECEIVER_EXPIRATION_PROMPT = "cn.altarex.intent.action.receiver.EXPIRATION";
	public static final String ACTION_RECEIVER_BASE_STATION_CHANGED_PROMPT = "cn.altarex.intent.action.receiver.BASE_CHANGED";
	/**
	 * 与接收机天线切换有关的广播
	 */
	public static final String ACTION_ANTENNA_CHANGED = "cn.altarex.intent.action.ANTENNA_CHANGED";

	public static final String ACTION_SATELLITE_DATA = "cn.altarex.intent.action.device.SATELLITE_DATA";			// satellite data
	public static final String ACTION_DEVICE_CONNECTION_CHANGED = "cn.altarex.intent.action.device.CONNECTION_CHANGED";
	public static final String ACTION_DEVICE_COMMUNICATION_STATUS_CHANGED = "cn.altarex.intent.action.device.COMM.STATUS_CHANGED";
	public static final String ACTION_DEVICE_STATUS = "cn.altarex.intent.action.device.DEVICE_STATUS";
	public static final String ACTION_DEVICE_POSITION_CHANGED = "cn.altarex.intent.device.action.POSITION_CHANGED";
	public static final String DATA = "data";
	public static final String TYPE = "type";
	public static final String STATUS = "status";

	/**
	 * Shared on/off flags for differential and CORS state. Both start as OFF, and as public fields
	 * any code can reassign them.
	 */
	public static Status DIFF_STATE = Status.OFF;
	public static Status CORS_STATE = Status.OFF;

	public class ReceiverConfig{
		public static final String RECEIVER_CONFIG_FILE_NAME = "receiverConfig";

		public static final String ELEVATION_ANGLE = "elevation_angle";

		public static final String LOG_FREQUENCY = "log_frequency";

	}

	/**
	 * Integer IDs for the device services, the string keys used alongside them, and an integer
	 * pair with 0 for off and 1 for on.
	 */
	public static class Services{
		public static final int BLUETOOTH_SERVICE = 1;
		public static final int SIMULATED_DATA_SERVICE = 2;
		public static final int DIFFMODE_SERVICE = 3;
		public static final int SET_DEVICE_SERVICE = 4;

		public static final String SERVICE_ID_KEY = "service_id";

		public static final String BLUETOOTH_NAME_KEY = "bluetooth_name";

		public static final String COMMAND_KEY = "command";
		public static final String STATUS_KEY = "status";
		public static final String PORT_KEY = "port";
		public static final String PARAMS_KEY = "params";

		public static final int STATUS_OFF = 0;
		public static final int STATUS_ON = 1;

	}

	/**
	 * Each constant carries a fixed integer code in the public type field. No lookup from a code
	 * back to a constant is provided.
	 */
	public enum CommStatusType{
		PDA_CORS(1),
		PAD_DIFF(2),
		GPRS_CORS(3),

		PDA_TCP(4);

		public final int type;

		private CommStatusType(int type){
			this.type = type;
		}

	}

	public enum DeviceConnectType{
		BT(1), SIMULATED_DATA(5);

		private int intVal;

		DeviceConnectType(int val) {
			intVal = val;
		}

		public int intVal() {
			return intVal;
		}

		/**
		 * Linear search over the constants by integer code. An unknown code such as 3 returns
		 * null, so callers must check the result.
		 */
		public static DeviceConnectType valueOf(int val) {
			DeviceConnectType[] values = values();
			for (DeviceConnectType type : values) {
				if (type.intVal == val) {
					return type;
				}
			}
			return null;
		}

	}


	public enum CommModel implements Parcelable{
		COM(0),
		BUILD_IN_RADIO(1),
		BUILD_OUT_RADIO(2),
		BUILD_IN_NET(3),
		BUILD_OUT_NET(4);

		private int id;
		/**
		 * The display name is mutable state on a shared enum constant, so setting it changes the
		 * name everywhere that constant is used.
		 */
		private String name;

		private CommModel(int id){
			this.id = id;
		}

		public int getId(){
			return id;
		}

		public String getName(){
			return name;
		}

		public CommModel setName(String name){
			this.name = name;
			return this;
		}

		/**
		 * Unknown IDs fall back to BUILD_IN_RADIO instead of null; for example, 7 gives
		 * BUILD_IN_RADIO.
		 */
		public static CommModel valueOf(int intVal){
			for(CommModel diffType : values()){
				if(diffType.getId()==intVal){
					return diffType;
				}
			}
			return BUILD_IN_RADIO;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(id);
			dest.writeString(name);
		}

		public static final Parcelable.Creator<CommModel> CREATOR = new Creator<CommModel>() {

			@Override
			public CommModel[] newArray(int size) {
				return new CommModel[size];
			}

			@Override
			public CommModel createFromParcel(Parcel source) {
				// The ID is mapped to the existing constant, and its name is overwritten with the
				// parceled one, so unparceling renames that constant for the whole process. An
				// unknown ID lands on BUILD_IN_RADIO and renames it.
				CommModel commModel = valueOf(source.readInt());
				commModel.setName(source.readString());
				return commModel;
			}
		};

	}



	public enum DiffType implements Parcelable {
		/**
		 * The integer codes are not contiguous: 5 to 8 and 11 to 19 have no constant, and NONE
		 * (20) serves as the fallback.
		 */
		INVALID(0), SINGLE(1), DIFF(2), FLOAT(3), FIXED(4), NOT_FIXED(9), BASE(10), NONE(20);

		private int intVal;
		private String name;

		private DiffType(int intVal){
			this.intVal = intVal;
		}

		public int intVal(){
			return intVal;
		}

		public String getName(){
			return name;
		}

		public DiffType setName(String name){
			this.name = name;
			return this;
		}

		/**
		 * Unknown codes map to NONE rather than null; for example, 5 returns NONE.
		 */
		public static DiffType valueOf(int intVal){
			for(DiffType diffType : values()){
				if(diffType.intVal == intVal){
					return diffType;
				}
			}
			return NONE;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(intVal);
			dest.writeString(name);
		}

		public static final Parcelable.Creator<DiffType> CREATOR = new Creator<DiffType>() {

			@Override
			public DiffType[] newArray(int size) {
				return new DiffType[size];
			}

			@Override
			public DiffType createFromParcel(Parcel source) {
				// As with CommModel, the parceled name overwrites the shared constant's name, and
				// an unknown code renames NONE.
				DiffType diffType = valueOf(source.readInt());
				diffType.setName(source.readString());
				return diffType;
			}
		};


	}


	public enum Status {
		ON(1), OFF(0);

		private int intVal;

		private Status(int val) {
			intVal = val;
		}

		public int intVal() {
			return intVal;
		}

		/**
		 * Only 1 maps to ON. Every other value, including negatives, maps to OFF.
		 */
		public static Status valueOf(int val) {
			return val == ON.intVal ? ON : OFF;
		}

	}


	/**
	 * Starts at 0, the UNCONNECT value in GPRSCORSStatus.
	 */
	private static int sGPRSCORSStatus = 0;

	public static void setGPRSCORSStatus(int GPRSCORSStatus) {
		Receiver.sGPRSCORSStatus = GPRSCORSStatus;
	}

	public static int getGPRSCORSStatus() {
		return sGPRSCORSStatus;
	}

	public interface GPRSCORSStatus {
		/**
		 * The negative values name the not-ready conditions, while 0 and 1 stand for unconnected
		 * and connected.
		 */
		int MESSAGE_NOT_REQUEST = -9999;
		int GPRS_MODULE_NOT_READY = -1;
		int SIM_NOT_READY = -2;
		int NET_NOT_REGISTER = -3;
		int UNCONNECT = 0;
		int CONNECTED = 1;
	}

	private static Map<String, Object> communicationParamMap;
	/**
	 * Defaults to BUILD_IN_RADIO, the same constant CommModel.valueOf uses as its fallback.
	 */
	private static CommModel currentCommModel = CommModel.BUILD_IN_RADIO;

	public static void setCommunicationParamMap(Map<String, Object> communicationParamMap) {
		Receiver.communicationParamMap = communicationParamMap;
	}

	public static Map<String,Object> getCommunicationParamMap(){
		return communicationParamMap;
	}

	public static void setCurrentCommModel(CommModel commModel){
		currentCommModel = commModel;
	}

	public static CommModel getCurrentCommModel(){
		return currentCommModel;

	}


	/**
	 * Starts true, so the receiver counts as a rover until setReceiverRover(false) is called.
	 */
	private static boolean RECEIVER_ROVER = true;


	/**
	 * check whether the receiver is rover station
	 * 判断接收机是否在流动站模式下
	 * @return whether the receiver is rover station 判断接收机是否在流动站模式下
	 */
	public static boolean isRover() {
		return RECEIVER_ROVER;
	}

	/**
	 * set the receiver into rover station
	 * 设置接收机为流动站
	 *
	 * @param receiverRover whether the receiver is rover station 判断接收机是否在流动站模式下
	 */
	public static void setReceiverRover(boolean receiverRover) {
		Receiver.RECEIVER_ROVER = receiverRover;
	}


	/**
	 * check whether the central equipment (device) was now also connected to the rover station (receiver)
	 * 判断中心设备（显示设备，如pad）是否已经连上流动站（接收设备）
	 * @return whether the device is connected
	 */
	public static boolean deviceConnected() {
		// True when DeviceService reports either a Bluetooth connection or a simulated-data
		// connection.
		return DeviceService.isBTConnected() || DeviceService.isSimulatedDataConnected();
	}

	private static JSONObject receiverVersionInfoObj;

	public static void setReceiverVersionInfo(JSONObject versionInfoObj) {
		receiverVersionInfoObj = versionInfoObj;
	}

	/**
	 * After clearing, every version getter catches the resulting exception and returns its
	 * fallback value.
	 */
	public static void clearReceiverVersionInfo() {
		receiverVersionInfoObj = null;
	}

	/**
	 * get the receiver model
	 * 获取接收机机型
	 *
	 * @return model 机型
	 */
	public static String getReceiverType() {
		String receiverType = "";
		try {
			// The object is null until setReceiverVersionInfo is called. The catch covers that
			// NullPointerException as well as a missing key, and the method returns an empty
			// string.
			receiverType = receiverVersionInfoObj.getString("receiverType");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiverType;
	}

	/**
	 * get the receiver serial No.
	 * 获取接收机序列号
	 *
	 * @return  序列号
	 */
	public static String getReceiverSN() {
		String receiverSN = "";
		try {
			receiverSN = receiverVersionInfoObj.getString("SN");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiverSN;
	}

	/**
	 * get the receiver hardversion
	 *
	 * <p> 获取接收机硬件版本
	 *
	 * @return  硬件版本 version
	 */
	public static String getReceiverHardVersion() {
		String  receiverHardVersion = "";
		try {
			receiverHardVersion = receiverVersionInfoObj.getString("hardVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiverHardVersion ;
	}

	/**
	 * get the receiver firmware version
	 *
	 * <p> 获取接收机固件版本
	 *
	 * @return  固件版本
	 */
	public static String getReceiverFirmwareVersion() {
		String  receiverStoneVersion = "";
		try {
			receiverStoneVersion = receiverVersionInfoObj.getString("firmwareVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiverStoneVersion ;
	}

	/**
	 * get the receiver inside radio version
	 * 获取接收机内置电台版本
	 *
	 * @return radio version 电台版本
	 */
	public static String getReceiverRadioVersion() {
		String receiverRadioInfo = "";
		try {
			receiverRadioInfo = receiverVersionInfoObj.getString("radioVersion");
			// The text null, which getString yields for a JSON null value, is treated as no
			// version.
			if("null".equals(receiverRadioInfo)){
				receiverRadioInfo = "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return receiverRadioInfo;
	}

	/**
	 * get the receiver inisde GPRS version
	 * 获取接收机内置GPRS版本
	 *
	 * @return  内置GPRS版本
	 */
	public static String getReceiverGPRSVersion() {
		String GPRSVersion = "";
		try {
			GPRSVersion = receiverVersionInfoObj.getString("GPRSVersion");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return GPRSVersion;
	}

	/**
	 * get the receiver whether have registed
	 * 获取接收机是否注册状态
	 *
	 * @return  true 已注册，false 未注册
	 */
	public static boolean getReceiverRegisterStatus() {


		// Defaults to 0, so a missing object or key reads as unregistered.
		int receiverRegisterType = 0;
		boolean status = true;
		try {
			receiverRegisterType = receiverVersionInfoObj.getInt("registerStatus");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the value 1 means registered; any other number, such as 0 or 2, gives false.
		if(receiverRegisterType ==1){
			status = true;
		}else{

			status = false;
		}
		return status;
	}
}
