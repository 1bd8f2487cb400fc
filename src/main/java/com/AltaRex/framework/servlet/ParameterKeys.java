/*
 * Defines, as string constants, the request parameter keys that servlets and clients share. The
 * top-level keys cover general values such as ids, paging, search text and the action marker. The
 * nested interfaces group keys by topic: road, line, stake, other, adjust base, coordinate, task,
 * device setting and import/export. Interface fields are implicitly public static final, so
 * callers write names like ParameterKeys.PK_ROAD.KEY_STAKE_DISTANCE, and any class that implements
 * ParameterKeys can use the top-level keys unqualified. Each value is the exact, case-sensitive
 * name on the wire, so changing a value changes what clients must send.
 */
package com.AltaRex.framework.servlet;

/**
 * 参数字段Key接口
 * (用于public static final来定义字段的key)
 */

public interface ParameterKeys {
	/**
	 * Each value is matched exactly against incoming parameter names, so "id" and "Id" would be
	 * different keys.
	 */
	public static final String KEY_ID = "id";	// 表的ID
	public static final String KEY_IDS = "ids";	// 多个id
	public static final String KEY_NAME = "name";
	public static final String KEY_POINT_TYPE = "pointType";	// 点类型
	public static final String KEY_PAGENO = "pageNo";	// 当前页码
	public static final String KEY_PAGESIZE = "pageSize";	// 页面大小	
	public static final String KEY_SEARCH_TEXT = "searchText";	// 查询文本
	public static final String KEY_PARAMS = "params";	// 参数
	public static final String KEY_ACTION = "act";	// 标记调用的方法
	/**
	 * 道路相关
	 */
	public static interface PK_ROAD {
		public static final String KEY_STAKE_DISTANCE = "stakeDistance";	// 里程桩间距
		public static final String KEY_FROM_DESIGN_METHOD = "fromDesignMethod";	// 来自设计方式
		public static final String KEY_DESIGN_METHOD = "designMethod";
		public static final String KEY_INIT_PARAMS = "initParams";
	}
	
	/***** 线 *****/
	public static interface PK_LINE {	
		public static final String KEY_LINE = "line";		
	}
	
	/***** 桩 *****/
	public static interface PK_STAKE {
		public static final String FLAG = "flag"; // 桩坐标的类型
	}
	
	/***** 其他 *****/
	public static interface PK_OTHER {
		public static final String KEY_PHONE_NO = "phoneNo";	// 手机号
		public static final String KEY_LICENSE_KEY = "licenseKey";	// 授权码
	}
	
	/***** 调整基准 *****/
	public static interface PK_ADJUST_BASE {
		public static final String KEY_TARGET_POINT = "targetPoint";	
		public static final String KEY_CURRENT_STATION_ID = "currentStationId";	
	}

	/***** 坐标 *****/
	public static interface PK_Coordinate {
		public static final String DATUMS = "datums";
		public static final String ELLIPSOID = "ellipsoid";
		public static final String PROJECTION_NAME = "projectionName";
		public static final String COUNTRY = "country";
		public static final String COORDINATE = "coordinate";
		public static final String COORDINATE_NAME = "coordinateName";		
		/**
		 * The value is upper case, unlike most neighbouring keys, and lookups must use it exactly
		 * as written.
		 */
		public static final String CSID = "CSID";		
		public static final String OPTIONID = "optionId";
		/**
		 * This value uses an underscore rather than camel case, so a client must send conv_id and
		 * not convId.
		 */
		public static final String CONV_ID = "conv_id";
		public static final String SRID = "srid";
		public static final String REF_COORDINATE_ID = "refCoordinateId";
		public static final String VERTICAL_CHECK = "verticalCheck";
		public static final String HORIZONTAL_CHECK = "horizontalCheck";
		public static final String IS_VERTICAL_CHECK = "isVerticalCheck";
		public static final String IS_HORIZONTAL_CHECK = "isHorizontalCheck";
		public static final String REPALCE_TASK_COORDINATE = "replaceTaskCoordinate";
	}
	
	/***** 任务 *****/
	public static interface PK_Task {
		/**
		 * The value is snake case, unlike the camel-case PK_Task.CODE beside it.
		 */
		public static final String DELETE_FILE = "delete_file";
		public static final String CODE = "code";
	}
	
	/***** 数据传输设置 *****/
	public static interface PK_DeviceSetting {
		public static final String DEVICE_SETTING = "deviceSetting";
		public static final String CONNECT_BT = "connectBt";
		public static final String CONNECT_COM = "connectCom";
		public static final String CONNECT_WIFI = "connectWifi";
		public static final String CONNECT_3G = "connect3G";
		/**
		 * The constant name and its value differ, and code refers to the name while the wire
		 * carries "nmeaConfig".
		 */
		public static final String NMEA0183_CONFIG = "nmeaConfig";
		public static final String DEVICE_MAPPING = "deviceMapping";
	}
	
	/**
	 * 导入导出
	 */
	public static interface PK_IO {
		/**
		 * KEY_APP_NAME and KEY_APP_VERSION use snake-case values, while the other keys in this
		 * group are camel case.
		 */
		public static final String KEY_APP_NAME = "app_name";	// APP名称
		public static final String KEY_APP_VERSION = "app_version";
		public static final String KEY_FILETYPE = "fileType";	// 格式
		public static final String KEY_CONTENT_FORMAT = "contentFormat";	// 内容格式
		public static final String KEY_SPLIT = "split";	// 字段分隔
		public static final String KEY_EXPORT_POINT = "exportPoint";	// 点数据
		public static final String KEY_EXPORT_LINE = "exportLine";	// 线数据
		public static final String KEY_DATA_TYPE = "dataType";
		public static final String KEY_FILENAME = "fileName";
	}
}
