/*
 * Implements the device-setting service mostly by delegating to a DeviceSettingDao, passing the
 * entity class, the caller's where fragment and an ordering. Two methods add logic of their own.
 * checkDeviceSettingConnectIsChanged compares a stored setting's connection type with a requested
 * one to decide which connection id to reuse. getCurrentBaseStationInfo combines the current
 * base-station point with the receiver's position to report their plane distance. The DAOs and the
 * receiver are created once in the constructor and live as long as the instance.
 */
package com.AltaRex.ilip.gisbook.deviceSetting;

import cn.altarex.math.CalculateUtils;
import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;
import cn.altarex.receiver.base.BaseStationManager;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.BaseDataTO;
import com.AltaRex.framework.entity.BaseGuideInfo;
import com.AltaRex.framework.entity.BaseStationInfo;
import com.AltaRex.framework.entity.Connect3GTO;
import com.AltaRex.framework.entity.ConnectBtTO;
import com.AltaRex.framework.entity.ConnectComTO;
import com.AltaRex.framework.entity.ConnectWifiTO;
import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.DeviceMappingTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.AltaRex.framework.entity.DeviceUseParameterTO;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.antenna.DAO.AntennaSettingDao;
import com.AltaRex.ilip.gisbook.antenna.DAO.AntennaSettingDaoImpl;
import com.AltaRex.ilip.gisbook.deviceSetting.DAO.DeviceSettingDao;
import com.AltaRex.ilip.gisbook.deviceSetting.DAO.DeviceSettingDaoImpl;

import java.util.List;

public class DeviceSettingImpl implements DeviceSetting {
    /**
     * Serves every query and save in this class except the antenna lookup.
     */
    private DeviceSettingDao dsDao;
    /**
     * Used only by selectAntennaList.
     */
    private AntennaSettingDao asDao;

    /**
     * Used only by getCurrentBaseStationInfo to read the rover position.
     */
    private IReceiver receiver;
    /**
     * Declared to throw, so callers must handle a failure while the DAOs and receiver are being
     * built.
     */
    public DeviceSettingImpl() throws Exception{
        dsDao = new DeviceSettingDaoImpl();
        asDao = new AntennaSettingDaoImpl();
        receiver = new Receiver();
    }

    /**保存设备设置信息*/
    public Long saveDeviceSetting(DeviceSettingTO ds) throws Exception {
        // Returns the DAO's result unchanged, and DeviceSettingAct sends it back to the client as
        // text.
        return dsDao.saveData(ds);
    }

    /**删除设备设置信息*/
    public Long deleteDeviceSetting(int id) throws Exception {
        // Deletes through a where clause built from the id, so id 5 becomes id=5.
        return dsDao.deleteData(DeviceSettingTO.class, "id="+id);
    }

    /**查询设备设置列表*/
    public List<DeviceSettingTO> selectDeviceSettingList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(DeviceSettingTO.class,strWhere,orderBy);
    }

    /**查询设备设置列表*/
    public List<DeviceSettingTO> selectDeviceSettingList(String strWhere) throws Exception {
        // Orders by id when the caller gives no ordering. The no-argument form below also passes a
        // null filter.
        return dsDao.queryData(DeviceSettingTO.class,strWhere,"id");
    }

    /**查询设备设置列表*/
    public List<DeviceSettingTO> selectDeviceSettingList() throws Exception {
        return dsDao.queryData(DeviceSettingTO.class,null,"id");
    }
    /**保存3G连接信息*/
    public long saveConnect3G(Connect3GTO c3) throws Exception {
        return dsDao.saveData(c3);
    }

    /**保存蓝牙连接信息*/
    public long saveConnectBt(ConnectBtTO cb) throws Exception {
        return dsDao.saveData(cb);
    }

    /**保存串口连接信息*/
    public long saveConnectCom(ConnectComTO cc) throws Exception {
        return dsDao.saveData(cc);
    }

    /**保存wifi连接信息*/
    public long saveConnectWifi(ConnectWifiTO cw) throws Exception {
        return dsDao.saveData(cw);
    }

    /**保存设备映射信息*/
    public long saveDeviceMapping(DeviceMappingTO dm) throws Exception {
        return dsDao.saveData(dm);
    }

    /**查询基准站列表*/
    public List<BaseDataTO> selectBaseDataList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(BaseDataTO.class,strWhere,orderBy);
    }

    /**查询基准站列表*/
    public List<BaseDataTO> selectBaseDataList(String strWhere) throws Exception {
        return dsDao.queryData(BaseDataTO.class,strWhere,"id");
    }
    /**查询基准站列表*/
    public List<BaseDataTO> selectBaseDataList() throws Exception {
        return dsDao.queryData(BaseDataTO.class,null,"id");
    }


    /**查询3G连接信息列表*/
    public List<Connect3GTO> selectConnect3GList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(Connect3GTO.class,strWhere,orderBy);
    }

    /**查询3G连接信息列表*/
    public List<Connect3GTO> selectConnect3GList(String strWhere) throws Exception {
        return dsDao.queryData(Connect3GTO.class,strWhere,"id");
    }
    /**查询3G连接信息列表*/
    public List<Connect3GTO> selectConnect3GList() throws Exception {
        return dsDao.queryData(Connect3GTO.class,null,"id");
    }


    /**查询蓝牙连接信息列表*/
    public List<ConnectBtTO> selectConnectBtList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(ConnectBtTO.class,strWhere,orderBy);
    }

    /**查询蓝牙连接信息列表*/
    public List<ConnectBtTO> selectConnectBtList(String strWhere) throws Exception {
        return dsDao.queryData(ConnectBtTO.class,strWhere,"id");
    }
    /**查询蓝牙连接信息列表*/
    public List<ConnectBtTO> selectConnectBtList() throws Exception {
        return dsDao.queryData(ConnectBtTO.class,null,"id");
    }


    /**查询串口连接信息列表*/
    public List<ConnectComTO> selectConnectComList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(ConnectComTO.class,strWhere,orderBy);
    }

    /**查询串口连接信息列表*/
    public List<ConnectComTO> selectConnectComList(String strWhere) throws Exception {
        return dsDao.queryData(ConnectComTO.class,strWhere,"id");
    }
    /**查询串口连接信息列表*/
    public List<ConnectComTO> selectConnectComList() throws Exception {
        return dsDao.queryData(ConnectComTO.class,null,"id");
    }


    /**查询wifi连接信息列表*/
    public List<ConnectWifiTO> selectConnectWifiList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(ConnectWifiTO.class,strWhere,orderBy);
    }

    /**查询wifi连接信息列表*/
    public List<ConnectWifiTO> selectConnectWifiList(String strWhere) throws Exception {
        return dsDao.queryData(ConnectWifiTO.class,strWhere,"id");
    }
    /**查询wifi连接信息列表*/
    public List<ConnectWifiTO> selectConnectWifiList() throws Exception {
        return dsDao.queryData(ConnectWifiTO.class,null,"id");
    }


    /**查询设备映射表列表*/
    public List<DeviceMappingTO> selectDeviceMappingList(String strWhere, String orderBy) throws Exception {
        return dsDao.queryData(DeviceMappingTO.class,strWhere,orderBy);
    }

    /**查询设备映射表列表*/
    public List<DeviceMappingTO> selectDeviceMappingList(String strWhere) throws Exception {
        return dsDao.queryData(DeviceMappingTO.class,strWhere,"id");
    }
    /**查询设备映射表列表*/
    public List<DeviceMappingTO> selectDeviceMappingList() throws Exception {
        return dsDao.queryData(DeviceMappingTO.class,null,"id");
    }

    /**查询当前使用的设备设置数据*/
    public DeviceSettingTO selectCurrentDeviceSetting() throws Exception {
        // The setting id comes from the systemparam row named CURRENTDEVICE through a subquery.
        List<DeviceSettingTO> deviceSettingList = this.selectDeviceSettingList(" id=(select value from systemparam where name='CURRENTDEVICE')");
        // Only the first matching row is returned, or null when no setting matches.
        return deviceSettingList.size() > 0 ? deviceSettingList.get(0):null;
    }

    /**
     * 查询天线信息
     */
    public List<AirwireMappingTO> selectAntennaList(String strWhere,String orderBy) throws Exception{
        // Not declared in DeviceSetting, so it is reachable only through this class. It reads
        // antenna mappings through the antenna DAO.
        return asDao.queryData(AirwireMappingTO.class,strWhere, orderBy);
    }

    /**
     * 更新差分数据和为天线配置型号
     * @param deviceSettingId 要更新的数据ID，没有则新建
     * @param useAs 设备作用，即该更新条目用于基站还是流动站（0移动，１基准）
     * @param diffDataId 要更新的差分ID（默认自动）
     */
    @Override
    public Long updateDeviceSettingData(int deviceSettingId, int useAs, long diffDataId) throws Exception {
        return dsDao.updateDeviceSettingData(deviceSettingId,useAs,diffDataId);
    }

	/**
	 * 查询数据类型列表
	 */
	@Override
	public List<DataTypeTO> selectDataTypeList() throws Exception {
		// Both filter and ordering are null, so row order is left to the DAO.
		return dsDao.queryData(DataTypeTO.class, null, null);
	}

	/**
	 * 根据id查询数据类型
	 */
	@Override
	public DataTypeTO selectDataType(int id) throws Exception {
		// Looks up a single row by id rather than through a where clause.
		return dsDao.queryData(DataTypeTO.class, id);
	}

	/**
	 * 从DeviceUseParameter表中查询设备可能需要用到的参数
	 */
	@Override
	public List<DeviceUseParameterTO> selectDeviceUseParameter(String strWhere)
			throws Exception {
		// The where fragment is passed unchanged. DeviceSettingAct doubles quotes in the model
		// before building it.
		return dsDao.queryData(DeviceUseParameterTO.class, strWhere, null);
	}

	/**
	 * 判断设备设置中的connectType的连接数据是否发生了变化(仅判断数据库中是否有connectType类型的连接表，
	 * 没有数据，则认为类型变化了反回0)
	 * @param id 设备ID
	 * @param connectType 连接类型
	 * @return 如果变化了，返回0，否则返回设备表中的connect_id
	 */
	@Override
	public int checkDeviceSettingConnectIsChanged(int id, int connectType) {
		// Any lookup exception is printed and rethrown unchecked, so it is not reported as 0
		// ("type changed").
		try {
			DeviceSettingTO ds = dsDao.queryData(DeviceSettingTO.class, id);
			// A missing setting and a changed type both fall through to 0. Example: setting 5
			// stored with connectType 1 and connect_id 12 returns 12 for type 1 and 0 for type 2.
			if(ds != null &&ds.getConnectType() == connectType){
				return ds.getConnect_id();
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
		return 0;
	}

	@Override
	public BaseStationInfo getCurrentBaseStationInfo() {
		BaseStationInfo baseInfo = null;

		//基准站坐标
		View_feature_pointTO baseStation = BaseStationManager.getCurrentBaseStation();
		// Without a current base station the method returns null and the receiver is never read.
		if(baseStation != null) {
			baseInfo = new BaseStationInfo();
			baseInfo.setBaseStation(baseStation);

			try {
				//流动站坐标
				View_feature_pointTO roverStation = receiver.getReceiverPositionToPoint();
				// Plane distance between the rover and base points, stored in a guide attached to
				// the result.
				double planeDis = CalculateUtils.calculatePlaneDistanceByTwoPoint(roverStation, baseStation);
				BaseGuideInfo guideInfo = new BaseGuideInfo();
				guideInfo.setPlaneDistance(planeDis);

				baseInfo.setGuideInfo(guideInfo);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure reading the rover position or computing the distance drops the whole
				// result, base point included.
				baseInfo = null;
			}
		}

		return baseInfo;
	}
}
