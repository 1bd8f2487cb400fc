/*
 * Holds the string keys and integer codes that name fields and states in the JSON this
 * location-publishing code reads and writes. Each topic gets its own nested interface, so callers
 * write, for example, CPlusJSONConstants.CPlusJSONStakeConstants.KEY_NORTH. Fields declared in an
 * interface are implicitly public static final. These are compile-time constants, so they are
 * copied into the classes that use them, and any class using a changed value must be recompiled.
 * Some strings repeat across groups, such as "azimuthAngle" in the stake and calc groups, and
 * small negative codes recur in several groups, so a bare value does not tell which group it
 * belongs to. There are no methods and no mutable state.
 */
package com.AltaRex.ilip.constant;

/**
 * <p>
 * Integrated Location Infomation Publish System JSON Constants
 * </p>
 */
public interface CPlusJSONConstants {

    // 道路线元
    public interface CPlusJSONRoad {
        /**
         * Keys for a road segment object: its id, its left and right edge points, and its type.
         * The formats of those values are not fixed here.
         */
        String KEY_ID = "id";
        String KEY_LEFT_POINT = "leftPoint";
        String KEY_RIGHT_POINT = "rightPoint";
        String KEY_TYPE = "type";
    }

    /**
     * Keys for a stake-out result. Each string is the literal JSON field name. Renaming a constant
     * leaves the JSON unchanged, but editing a string changes the field name that every reader and
     * writer sees.
     */
    public interface CPlusJSONStakeConstants {

        // north 南北坐标
        String KEY_NORTH = "north";

        // east 东西坐标
        String KEY_EAST = "east";

        // azimuthAngle 当前点至点放样点的方位角
        String KEY_AZIMUTH_ANGLE = "azimuthAngle";

        // refStartDistance 当前点相对于引导线起点
        String KEY_REF_START_DISTANCE = "refStartDistance";

        // refEndDistance 当前点相对于引导线终点
        String KEY_REF_END_DISTANCE = "refEndDistance";

        // refStartAltitudeIntercept 当前点在引导线起点垂直方向高差
        String KEY_REF_START_ALTITUDE_INTERCEPT = "refStartAltitudeIntercept";

        // refEndAltitudeIntercept 当前点在引导线终点垂直方向高差
        String KEY_REF_END_ALTITUDE_INTERCEPT = "refEndAltitudeIntercept";

        // offsetAngle 当前位置关于参考线的方位角
        String KEY_OFFSET_ANGLE = "offsetAngle";

        // horizontalOffset 与中心线的水平偏差
        String KEY_HORIZONTAL_OFFSET = "horizontalOffset";

        // right 右侧
        String KEY_RIGHT = "right";

        // verticalOffset 与设计高程的垂直偏差
        String KEY_VERTICAL_OFFSET = "verticalOffset";

        // stakeNoMileage 当前所放样的断链作变换之后的桩号
        String KEY_STAKE_NO_MILEAGE = "stakeNoMileage";

        // 当前桩号距下一桩号距离
        String KEY_STAKE_DISTANCE = "stakeDistance";

        // 当前所在线元名字
        String KEY_SEGMENTS = "segments";

        // 放样模式
        String KEY_STAKE_METHOD = "stakeMethod";

        // 放样点坐标
        String KEY_STAKE_POINT = "stakePoint";

        // 放样前端
        String KEY_FRONT = "front";

        // 目标所在半径
        String KEY_TARGETRADIUS = "targetRadius";

        // 报警距离
        String KEY_ALARM_RADIUS = "alarmRadius";

        // 当前里程
        String KEY_CURRENT_MILEAGE = "currentMileage";

        // 目标里程
        String KEY_TARGET_MILEAGE = "targetMileage";

        // 当前范围
        String KEY_CURRENT_SCOPE = "currentScope";

        // 中线点
        String KEY_CURRENT_POINT = "currentPoint";

        // 引导方式
        String KEY_GUIDE_CODE = "guideCode";

        // 引导信息
        String KEY_GUIDE_INFO = "guideInfo";

        // 引导方向
        String KEY_DIRECTION_GUIDE = "directionGuide";

        // 当前桩号是否在桩号区间
        String KEY_CURRENT_STAKE_POSITION = "currentStakePosition";

        // 教程表示桩号顺序
        String KEY_PER_POINT = "perPoint";

        // 当前点坐标
        String KEY_PILE_POINT = "pilePoint";

        // 高程截距
        String KEY_ALTITUDE_INTERCEPT = "altitudeIntercept";


        // 俯仰角
        String KEY_PITCH_ANGLE = "pitchAngle";

        // 与当前方位角的偏移量
        String KEY_OFFSET = "offset";

        // 开始桩号
        String KEY_BEGIN_MILEAGE = "beginMileage";

        // 放样点的方位角
        String KEY_DIRECTION = "direction";

        // 放样横向的偏移量
        String KEY_X_OFFSET = "xOffset";

        // 放样左右的偏移量
        String KEY_Y_OFFSET = "yOffset";

        // 当前点距离上一点的距离
        String KEY_DISTANCE = "distance";

        // 引导线的高程差
        String KEY_ALTITUDE_INTERCEPT_REF = "altitudeInterceptRef";
    }

    // Ntrip 客户端连接状态
    public interface NtripClientStatus {
        // 未连接
        public final static int STATUS_DISCONNECTED = 0;
        // 断开中
        public final static int STATUS_DISCONNECTING = 1;
        // 连接中
        public final static int STATUS_CONNECTING = 2;
        // 重新连接中(有自动重经的功能才会有这个状态)
        public final static int STATUS_RECONNECTING = 3;
        // 连接失败(有自动重经的功能会在有限次重连失败后才提示)
        public final static int STATUS_CONNECT_FAILED = 4;
        // 已连接
        public final static int STATUS_CONNECTED = 10;
    }

    // Ntrip 客户端断开时的错误代码
    public interface NtripClientConnectErrorCode {
        // 连接正常
        public final static int CODE_NORMAL = 0;
        // 创建socket失败
        public final static int CODE_CREATE_SOCKET_FAILED = -1;
        // 端口错误
        public final static int CODE_PORT_ERROR = -2;
        // IP错误
        public final static int CODE_IP_INVAILD = -3;
        // 厂商参数错误
        public final static int CODE_PARAMS_INVAILD = -4;
        // 被ntrip以外的原因断开
        public final static int CODE_TCP_CLOSED = -11;
        // socket连接超时
        public final static int CODE_TCP_TIMEOUT = -10;
        // socket连接被拒
        public final static int CODE_TCP_REFUSED = -12;
        // 端口号错误
        public final static int CODE_TCP_ERROR_1 = -13;
        // IP地址格式错误
        public final static int CODE_TCP_ERROR_2 = -14;
        // 连接失败
        public final static int CODE_TCP_ERROR_3 = -15;
        // 连接已经关闭
        public final static int CODE_TCP_ERROR_4 = -16;
        // 地址或者端口号错误
        public final static int CODE_TCP_ERROR_5 = -17;
        // 网络超时
        public final static int CODE_TCP_ERROR_6 = -18;
        // 创建客户端失败
        public final static int CODE_TCP_ERROR_7 = -19;

        // sdk错误码未知 1
        public final static int CODE_TCP_UNKNOW_1 = -20;
        // 未知错误
        public final static int CODE_ERROR_UNKNOW_1 = -30;
        // 未知（同上）
        public final static int CODE_ERROR_UNKNOW_2 = -31;

        // 连接超时
        public final static int CODE_CONNECT_TIMEOUT = -5;
    }

    // 初始化发送差分数据的客户端里的状态
    public interface InitSendDiffDataClientCode {
        // 未初始化
        public final static int INITIALIZED = 0;
        // 初始化成功
        public final static int INITIAL_SUCCEED = 1;
        // 初始化失败
        public final static int INITIAL_FAILED = -9999;
    }

    /**
     * Negative int result codes sit in the same group as string keys. Within this group, -1, -2
     * and -3 are distinct, but -1 and -2 also occur in CurrentStakePosition and
     * CPlusJSONSurveyConstants with other meanings.
     */
    public interface CPlusJSONBaseStationConstants {
        /**
         * 设置参数无信息返回
         */
        int NO_REFSTATION_MESSAGE = -1;

        /**
         * 设置差分数据解析错误
         */
        int DATA_ERROR = -2;

        /**
         * 无基站信息
         */
        int NO_BASE_STATION = -3;


        /**
         * "data_type" is in snake case, unlike most camel-case keys in this file, so it must be
         * matched exactly as written.
         */
        String KEY_DATA_TYPE = "data_type";
        String UND = "und";

    }

    /**
     * Says which side of the line segment the current stake is on. 0 means on the segment, -1 is
     * labelled right and 1 is labelled left. The sign alone gives the side, and 0 means neither
     * side.
     */
    public interface CurrentStakePosition {
        int ON_LINE_SEGMENT = 0;
        int ON_LINE_SEGMENT_RIGHT = -1;
        int ON_LINE_SEGMENT_LEFT = 1;
    }

    /**
     * The levels rise with urgency: 0 is normal, 1 is target and 2 is alarm. A larger value is the
     * more severe state, so a test such as scope >= SCOPE_TARGET covers both target and alarm.
     */
    public interface StakeScope {
        /**
         * 正常状态
         */
        int SCOPE_NORMAL = 0;
        /**
         * 目标状态，半径变黄
         */
        int SCOPE_TARGET = 1;
        /**
         * 报警状态，半径发出警告
         */
        int SCOPE_ALARM = 2;
    }


    /**
     * Antenna keys. KEY_MEASURCE_METHOD is the exact string "measurceMethod" and must stay
     * identical on both sides of the exchange.
     */
    public interface CPlusJSONAntennaConstants {
        String KEY_ANTENNA = "antenna";
        String KEY_ANTHEIGHT = "antHeight";
        String KEY_MEASURCE_METHOD = "measurceMethod";
        String KEY_PHASE_CENTER = "phaseCenter";
        String KEY_BOTTOM = "bottom";
        String KEY_MIDDLE = "middle";
    }

    /**
     * String keys and an int type code share this group. TYPE_ORIENTATION = 1 is the only sensor
     * type value defined here.
     */
    public interface CPlusJSONSensorConstants {
        String KEY_SENSOR_TYPE = "sensorType";
        String KEY_AZIMUTH = "azimuth";
        // 传感器数值
        String SENSOR_VALUES = "sensorValues";

        String SUPPORT = "support";

        // 方位角
        int TYPE_ORIENTATION = 1;
    }

    /**
     * Keys for a computed span between two points: its begin and end points, azimuth angle, length
     * and gradient. KEY_AZIMUTH_ANGLE here equals the stake group's "azimuthAngle", so both
     * constants address the same field name.
     */
    public interface CPlusJSONCalcFunctionConstants {

        String KEY_BEGIN_POINT = "beginPoint";
        String KEY_END_POINT = "endPoint";
        String KEY_AZIMUTH_ANGLE = "azimuthAngle";
        String KEY_LEN = "len";
        String KEY_GRADIEN = "gradien";

    }

    /**
     * Keys for receiver identity and version data. "SN" and "GPRSVersion" begin with capitals,
     * unlike the other camel-case keys in this group, and are matched as written.
     */
    public interface CPlusJSONReceiverVersionConstants {
        // Serial Number
        String SN = "SN";
        // 接收机类型
        String RECEIVER_TYPE = "receiverType";
        // 固件的版本号
        String FIRMWARE_VERSION = "firmwareVersion";
        // 电台版本号
        String RADIO_VERSION = "radioVersion";
        // 硬件版本号
        String HARD_VERSION = "hardVersion";
        // GPRS版本号
        String GPRS_VERSION = "GPRSVersion";
        // 注册状态
        String REGISTER_STATUS = "registerStatus";

    }

    /**
     * The single key under which the list of registered functions is carried.
     */
    public interface CPlusJSONRegisterFunction {
        // 注册的功能列表
        String KEY_FUN_REG_LIST = "funRegList";
    }

    public interface CPlusJSONOtherConstants {
        /**
         * 获取华测原始字串返回值前缀
         */
        String SUCCESS_START = "1#BILLGIS#";
        /**
         * SUCCESS_START is "1" followed by this separator. A reply that starts with SUCCESS_START
         * can be cut on SPLIT; for example, "1#BILLGIS#abc" splits into "1" and "abc".
         */
        String SPLIT = "#BILLGIS#";
        String KEY_SOURCE_LIST = "sourceList";
        String KEY_ANGLE = "angle";
        /**
         * 获取华测原始字串方法
         */
        String FUN_GETSATMSGHEXSTRING = "GetSatMsgHexString";
    }

    /**
     * Satellite keys: "sats" for the satellite list and "isOn" for an on/off flag.
     */
    public interface CPlusJSONSatelliteConstants {
        String KEY_SATS = "sats";

        String KEY_ISON = "isOn";
    }

    public interface CPlusJSONCORSConstants {
        String KEY_ERROR_CODE = "errorCode";
    }

    /**
     * Survey status and point status use separate code sets. For survey status, 1 is success and
     * -1 to -4 are in progress, offset, manual stop and PPK precision not met. For point status, 1
     * is OK, -1 is diff type not met and -2 is precision not met, so -2 means different things in
     * the two sets.
     */
    public interface CPlusJSONSurveyConstants {

        int STATUS_SURVEY_SCUCCED = 1;

        int STATUS_SURVING = -1;

        int STATUS_SURVEY_OFFSETED = -2;

        int STATUS_MANUAL_STOPPED = -3;

        int PPK_DISSATISFY_PRECISION = -4;

        /**
         * Point status codes keep 1 for success, as the survey status does, but reuse -1 and -2
         * for different causes.
         */
        int POINT_STATUS_OK = 1;

        int POINT_STATUS_DISSATISFY_PRECISION = -2;

        int POINT_STATUS_DISSATISFY_DIFF_TYPE = -1;

        /**
         * The keys from here to the end of the group are in snake case, for example
         * "delayed_time", unlike the camel case used elsewhere.
         */
        String DELAYED_TIME = "delayed_time";

        String SURVEY_TIMES = "survey_times";

        String REMAINDER_TIME = "remainder_time";

        String ELE_COUNT = "ele_count";

        String POINT_STATUS = "point_status";

        String POSITION = "position";

    }

    /**
     * The common reply envelope. "status" holds 1 for normal or -9999 for an error, and the
     * payload sits under "data" or "result". The error value -9999 equals
     * InitSendDiffDataClientCode.INITIAL_FAILED.
     */
    public interface CPlusJSONPublicConstants {
        // Return状态
        String KEY_STATUS = "status";
        // Return状态的正常值
        int VALUE_STATUS_OK = 1;
        // Return状态的异常值
        int VALUE_STATUS_NEGATIVE9999 = -9999;

        // 数据DATA
        String KEY_DATA = "data";

        // result
        String KEY_RESULT = "result";
    }

    /**
     * x, y and z are longitude, latitude and ellipsoidal height, while l, b and h are the same
     * three in the chosen coordinate system. The diffType codes 0 to 4 listed below match
     * DiffType's INVALID, SINGLE, DIFF, FLOAT and FIXED.
     */
    public interface CPlusJSONPositionConstants {

        // time：当前时间，精确到毫秒，为GPS时
        String TIME = "time";

        // x：经度
        String X = "x";
        // y：纬度
        String Y = "y";
        // z：大地高
        String Z = "z";

        // l : 坐标系的经度
        String L = "l";
        // b : 坐标系的纬度
        String B = "b";
        // h : 坐标系的高度
        String H = "h";

        // rms：解的精度
        String RMS = "rms";
        // diffType：差分状态，0：无解，1：单点定位解，2：伪距差分，3：浮点解，4：固定解
        String DIFF_TYPE = "diffType";
        // trackSatNum：当前参与追踪的卫星总数
        String TRACK_SAT_NUM = "trackSatNum";

        /**
         * Counts of satellites for each constellation, under capitalised system prefixes such as
         * "BDSNum". They sit alongside trackSatNum, which is the total tracked.
         */
        String BDS_NUM = "BDSNum";
        String SBAS_NUM = "SBASNum";
        String GALILEO_NUM = "GALILEONum";
        String GLONASS_NUM = "GLONASSNum";
        String GPS_NUM = "GPSNum";

        // solutionSatNum：解算卫星个数
        String SOLUTION_SAT_NUM = "solutionSatNum";
        // diffDelayed 差分延迟 字符串
        String DIFF_DELAYED = "diffDelayed";

        // xyprecise : 水平精度因子，数值越小，精度越高
        String XYPRECISE = "xyprecise";
        // zprecise : 解的垂直精度因子，数值越小，精度越高
        String ZPRECISE = "zprecise";
        // xprecise : 解的东向精度因子，数值越小，精度越高
        String XPRECISE = "xprecise";
        // yprecise : 解的北向精度因子，数值越小，精度越高
        String YPRECISE = "yprecise";

        // PDOP
        String PDOP = "PDOP";
        // GDOP
        String GDOP = "GDOP";
        // TDOP
        String TDOP = "TDOP";
        // HDOP
        String HDOP = "HDOP";
        // VDOP
        String VDOP = "VDOP";
    }

}
