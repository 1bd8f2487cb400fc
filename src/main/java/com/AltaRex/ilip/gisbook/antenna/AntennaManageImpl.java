/*
 * Manages antenna records. It refuses to delete or save records whose original flag is 1. When the
 * saved antenna is the one the current setting uses, it raises the shared update flag so the
 * cached setting and height get reloaded.
 */
package com.AltaRex.ilip.gisbook.antenna;

import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.AirwireMappingTO;

public class AntennaManageImpl extends ManagerSupportImpl implements AntennaManage {
	private AntennaSetting antSettingMgr;
	public AntennaManageImpl(){}
	public AntennaManageImpl(boolean useCache){
		super(useCache);
	}
	/**
	 * The setting manager is created on first use, so delete and query never build it.
	 */
	private AntennaSetting getAntennaSettingManage(){
		if(antSettingMgr == null){
			antSettingMgr = new AntennaSettingImpl();
		}
		return antSettingMgr;
	}
	@Override
	public long deleteAntenna(int id) throws Exception {
		AirwireMappingTO antenna = queryData(AirwireMappingTO.class, id);
		if(antenna.getOriginal()==1){
			throw new Exception(); //原始数据，不能删除
		}
		return deleteData(antenna);
	}
	@Override
	public long saveData(AirwireMappingTO data) throws Exception {
		if(data.getOriginal()==1){
			throw new Exception();
		}
		// Compares the saved antenna's id with the airWireId of the current setting, which is
		// loaded fresh here.
		if(getAntennaSettingManage().selectCurrentAntennaSetting().getAirWireId()==data.getId()){
			AntennaSettingImpl.setAntennaSettingUpdate(true);
		}
		return super.saveData(data);
	}
	@Override
	public AirwireMappingTO getDefaultAntenna() throws Exception{
		// The default antenna is found by its fixed name through queryOneData.
		return queryOneData(AirwireMappingTO.class, "name='T300(NGS)'", null);
	}
	
	

}
