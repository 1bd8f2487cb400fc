package cn.altarex.receiver;

import cn.altarex.coord.Point;
import cn.altarex.coord.WGS84Point;

import com.AltaRex.framework.entity.Position;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.framework.util.CmdUtil;

/**
 * 接收机类
 */

public interface IReceiver {

    /**
     * dataType is read through Receiver.getDataType as an index into DATA_TYPE_ARR, so that
     * array's order matters: 4 is RTCMV3, and codes outside it read as NONE.
     */
    class BaseStation {
        /** WGS84点位*/
        public final Point WGS84XYZ;
        /**差分数据类型*/
        public final int dataType;

        /**
         * 基站类构造函数
         * @param dataType 传输类型
         * @param WGS84XYZ wgs84点
         */
        public BaseStation(int dataType,Point WGS84XYZ){
            this.WGS84XYZ = WGS84XYZ;
            this.dataType = dataType;
        }

        @Override
        public String toString() {
            return "BaseStation{" +
                    "WGS84XYZ=" + WGS84XYZ +
                    ", dataType=" + dataType +
                    '}';
        }
    }

    /**差分数据类型*/
    String[] DATA_TYPE_ARR = {"NONE", "RTCM", "RTCA", "CMR", "RTCMV3"};

    /**
     * 获取位置信息
     * @return 位置信息
     */
    Position getReceiverPosition() throws Exception;

    /**
     * 获取WGS84点位置信息
     * @return wgs84点位信息
     */
    WGS84Point getReceiverWGS84Position() throws Exception;

    /**
     * 获取接收机状态
     * @return 接收机的状态信息
     */
    String getReceiverStatus() throws Exception;

    /**
     * 获取卫星状态
     * @return 卫星的状态信息
     */
    String getSatelliteStatus();

    /**
     * 获取接收机信息
     * @return 接收机的版本信息
     */
    String getVersionInfo();

    /**
     * 获取接收机基站数据
     * @return 某一基站的信息
     */
    BaseStation getRoverOfBaseStation() throws Exception;

    /**
     * 获取接收机位置信息
     * @return 接收机当前实时位置
     */
    View_feature_pointTO getReceiverPositionToPoint() throws Exception;

    /**
     * 获取当前高程异常
     * @return 高程异常值
     */
    double getCurrentUndulation();
    /**
     * Receiver parses this string as a Position and copies PDOP, HDOP, VDOP, TDOP and GDOP from
     * it.
     */
    String getDOP();
    /**
     * 获取GPRS CORS状态
     * @return GPRS CORS状态
     */
    int getGPRSCORSStatus();

    /**
     * 返回接收机定位坐标 BLH
     * @return 接收机坐标
     */
    String getPositionWGS84BLH() throws Exception;

    /**
     * 返回基站线状态信息
     * @return 基站线状态信息
     */
    String getBaseStationInfo();

    /**
     * 获取接收机功能id列表
     * @return 功能注册id列表
     */
    String getReceiverFunctionRegisterList(CmdUtil cmdUtil);

    double getElevationCutoffAngle();
    /**
     * 设置并获取接收机功能id列表
     * @return 功能注册id列表
     */
    String getReceiverFunctionRegisterList(String funArr, CmdUtil cmdUtil);

    /**
     * 校验接收机功能注册结果
     * @return 检验结果
     */
    boolean checkReceiverRegisterFunctionResult(String beforeFunctions,
                                                String afterFunctions);
}
