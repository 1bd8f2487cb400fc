/*
 * Declares the data service for device settings and their connection records. It covers list
 * queries over base data, 3G, Bluetooth, serial and Wi-Fi connections, device settings and device
 * mappings, along with saves, one delete, data-type and parameter lookups, a connection-change
 * check and a current base-station summary. Filter arguments are where fragments handed through to
 * the data layer. A caller saving a setting together with its connection first asks
 * checkDeviceSettingConnectIsChanged which connection id to reuse, then saves the connection, then
 * saves the setting with the returned id.
 */
package com.AltaRex.ilip.gisbook.deviceSetting;

import com.AltaRex.framework.entity.BaseDataTO;
import com.AltaRex.framework.entity.BaseStationInfo;
import com.AltaRex.framework.entity.Connect3GTO;
import com.AltaRex.framework.entity.ConnectBtTO;
import com.AltaRex.framework.entity.ConnectComTO;
import com.AltaRex.framework.entity.ConnectWifiTO;
import com.AltaRex.framework.entity.DataTypeTO;
import com.AltaRex.framework.entity.DeviceMappingTO;
import com.AltaRex.framework.entity.DeviceSettingTO;
import com.AltaRex.framework.entity.DeviceUseParameterTO;

import java.util.List;

/**
 * Implemented by DeviceSettingImpl. DeviceSettingAct builds a new implementation for each request
 * and uses it through this type.
 */
public interface DeviceSetting {
	/**查询基准站列表*/
	public List<BaseDataTO> selectBaseDataList(String strWhere, String orderBy) throws Exception;
	/**
	 * Shorter overloads: in DeviceSettingImpl the one-argument form orders by id, and the
	 * no-argument form also passes a null filter. Every select...List triple in this interface
	 * follows the same pattern.
	 */
	public List<BaseDataTO> selectBaseDataList(String strWhere) throws Exception;
	public List<BaseDataTO> selectBaseDataList() throws Exception;
	
	
	
	/**查询3G连接信息列表*/
	public List<Connect3GTO> selectConnect3GList(String strWhere, String orderBy) throws Exception;
	public List<Connect3GTO> selectConnect3GList(String strWhere) throws Exception;
	public List<Connect3GTO> selectConnect3GList() throws Exception;
	
	
	/**查询蓝牙连接信息列表*/
	public List<ConnectBtTO> selectConnectBtList(String strWhere, String orderBy) throws Exception;
	public List<ConnectBtTO> selectConnectBtList(String strWhere) throws Exception;
	public List<ConnectBtTO> selectConnectBtList() throws Exception;
	
	
	/**查询串口连接信息列表*/
	public List<ConnectComTO> selectConnectComList(String strWhere, String orderBy) throws Exception;
	public List<ConnectComTO> selectConnectComList(String strWhere) throws Exception;
	public List<ConnectComTO> selectConnectComList() throws Exception;
	
	
	/**查询wifi连接信息列表*/
	public List<ConnectWifiTO> selectConnectWifiList(String strWhere, String orderBy) throws Exception;
	public List<ConnectWifiTO> selectConnectWifiList(String strWhere) throws Exception;
	public List<ConnectWifiTO> selectConnectWifiList() throws Exception;
	
	
	/**查询设备设置列表*/
	public List<DeviceSettingTO> selectDeviceSettingList(String strWhere, String orderBy) throws Exception;
	public List<DeviceSettingTO> selectDeviceSettingList(String strWhere) throws Exception;
	/**
	 * DeviceSettingAct calls this form both for the plain list action and when it builds the
	 * page-initialisation map.
	 */
	public List<DeviceSettingTO> selectDeviceSettingList() throws Exception;
	
	
	/**查询设备映射表列表*/
	public List<DeviceMappingTO> selectDeviceMappingList(String strWhere, String orderBy) throws Exception;
	public List<DeviceMappingTO> selectDeviceMappingList(String strWhere) throws Exception;
	public List<DeviceMappingTO> selectDeviceMappingList() throws Exception;
	
	
	/**查询当前使用的设备设置数据*/
	public DeviceSettingTO selectCurrentDeviceSetting()throws Exception;
	
	
	
	/**保存3G连接信息*/
	public long saveConnect3G(Connect3GTO c3) throws Exception;
	
	/**保存蓝牙连接信息*/
	public long saveConnectBt(ConnectBtTO cb) throws Exception;
	
	/**保存串口连接信息*/
	public long saveConnectCom(ConnectComTO cc) throws Exception;
	
	/**保存wifi连接信息*/
	public long saveConnectWifi(ConnectWifiTO cw) throws Exception;
	
	/**保存设备设置信息*/
	public Long saveDeviceSetting(DeviceSettingTO ds) throws Exception;
	
	/**删除设备设置信息*/
	public Long deleteDeviceSetting(int id) throws Exception;
	
	/**保存设备映射信息*/
	public long saveDeviceMapping(DeviceMappingTO dm) throws Exception;


	/**
	 * 更新差分数据和为天线配置型号
	 * @param deviceSettingId 要更新的数据ID，没有则新建
	 * @param useAs 设备作用，即该更新条目用于基站还是流动站（0移动，１基准）
	 * @param diffDataId 要更新的差分ID（默认自动）
	 */
	public Long updateDeviceSettingData(int deviceSettingId,int useAs,long diffDataId) throws Exception;

	/**
	 * 查询数据类型列表
	 */
	public List<DataTypeTO> selectDataTypeList() throws Exception;
	/**
	 * 根据id查询数据类型
	 */
	public DataTypeTO selectDataType(int id) throws Exception;
	
	/**
	 * 从DeviceUseParameter表中查询设备可能需要用到的参数
	 */
	public List<DeviceUseParameterTO> selectDeviceUseParameter(String strWhere) throws Exception;

	/**
	 * 判断设备设置中的connectType的连接数据是否发生了变化(仅判断数据库中是否有connectType类型的连接表，
	 * 没有数据，则认为类型变化了反回0)
	 * @param id 设备ID
	 * @param connectType 连接类型
	 * @return 如果变化了，返回0，否则返回设备表中的connect_id
	 */
	public int checkDeviceSettingConnectIsChanged(int id, int connectType);

	/**
	 * 根据当前配置的基准站的信息
	 */
	public BaseStationInfo getCurrentBaseStationInfo();
}
