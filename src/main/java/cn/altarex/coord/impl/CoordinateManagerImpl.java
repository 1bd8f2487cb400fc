/*
 * Stores coordinate-system records (Sdo_CS rows) through the inherited data methods and keeps each
 * record's JSON payload in step with its row. Before saving, the name and the original flag are
 * copied into the parsed Coordinate, which is then serialised back. Lookups build WHERE strings in
 * which escapeSql doubles single quotes. setCoordinateSystem passes a record's JSON first to a
 * custom-adjust hook and then to the native GIS call that activates it.
 */
package cn.altarex.coord.impl;

import android.util.Log;

import cn.altarex.adjust.custom.CustomAdjustManager;
import cn.altarex.coord.api.CoordinateManager;
import cn.altarex.coord.entity.Coordinate;
import cn.altarex.coord.entity.HorizontalCheck;
import cn.altarex.coord.entity.VerticalCheck;
import cn.altarex.framework.ManagerSupportImpl;

import com.AltaRex.framework.entity.Country;
import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.ilip.gisbook.AltaRexGisBookDll;
import com.alibaba.fastjson.JSON;

import java.util.List;

public class CoordinateManagerImpl extends ManagerSupportImpl implements CoordinateManager {
		
	public boolean exist(String name) throws Exception{
	  	// True when at least one row has exactly this name; addPredefinedCoordinate uses it to
	  	// skip duplicates.
	  	return recordCount(Sdo_CS.class, "name='"+escapeSql(name)+"'",null)>0;
	}
	public long delete(int CSID) throws Exception{
		return deleteData(Sdo_CS.class, CSID);
	}

	@Override
	public Sdo_CS queryCoordinateByName(String coordName) throws Exception {
		List<Sdo_CS> csList = queryData(Sdo_CS.class, "name='" + escapeSql(coordName) + "'", null);
		// Returns the first match, or null when the query yields null or an empty list.
		return csList == null || csList.size() == 0 ? null : csList.get(0);
	}
	
	@Override
	public List<Sdo_CS> queryCoordinateByCountry(Country c) throws Exception {
		// Selects only original (predefined) systems linked to the country through the mapping
		// table. The placeholder is replaced below with the escaped country name.
		String strWhere = " ORIGINAL=1 AND CSID IN (SELECT CS_CSID FROM COUNTRY_CS_MAPPING WHERE COUNTRY_NAME='#Country_name')";
		List<Sdo_CS> cslist= queryData(Sdo_CS.class,strWhere.replace("#Country_name", escapeSql(c.getName())), null);		
		return cslist;
	}

	@Override
	public long addPredefinedCoordinate(Country c, Sdo_CS cs) throws Exception {
		// CSID 0 together with original=false turns the predefined record into a new user copy
		// rather than the row it came from.
		cs.setCSID(0);
		cs.setOriginal(false);
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		coord.setOriginal(cs.isOriginal());
		// For example, country "China" and coordinate "WGS84" give "China/WGS84", which is written
		// to both the row and its JSON.
		String formatCSName = c.getName() + "/" + coord.getName();
		cs.setName(formatCSName); //国家/坐标系统
		coord.setName(cs.getName()); //国家/坐标系统
		cs.setJsonCS(JSON.toJSONString(coord));
		// Returns 0 without saving when a record with the composed name already exists.
		if (exist(cs.getName())){
			return 0;
		}else{
		return saveData(cs);
		}
	}
	
	@Override
	public List<Sdo_CS> queryUserDefinedCoordinate() throws Exception {

		// original=0 selects the copies made by the add methods, which always set original to
		// false.
		return queryData(Sdo_CS.class, "original=0", null);
	}

	@Override
	public long addUserDefinedCoordinate(Sdo_CS cs) throws Exception {
		Coordinate c = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		cs.setOriginal(false);
		c.setOriginal(cs.isOriginal());
		c.setName(cs.getName());
		cs.setJsonCS(JSON.toJSONString(c));
		return saveData(cs);
	}

	@Override
	public long saveCoordinate(Sdo_CS cs) throws Exception {
		// CSID 0 means the record is not stored yet, so it goes through addUserDefinedCoordinate
		// to normalise its JSON. Any other record is saved as given.
		if (cs.getCSID() == 0) {
			return addUserDefinedCoordinate(cs);
		}else {
			return saveData(cs);
		}
	}

	@Override
	public boolean setCoordinateSystem(Sdo_CS cs) {
		// The hook is called before the JSON is read, so the string sent to the native call
		// reflects cs after the hook.
		CustomAdjustManager.onBeforeSetCoordinateSystem(cs);
		final String jsonCS = cs.getJsonCS();
		Log.d("CoordinateManager", "setCoordinateSystem:" + jsonCS);
		return AltaRexGisBookDll.SetNewCoordinateSystem(jsonCS);
	}

	@Override
	public Sdo_CS setHorizontalCheckToCSObj(HorizontalCheck hc, Sdo_CS cs) throws Exception {
		// Only the horizontal check is replaced and the rest of the JSON round-trips through
		// Coordinate. cs is changed in place and returned, not saved.
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		coord.setHorz_check(hc);
		cs.setJsonCS(JSON.toJSONString(coord));
		return cs;
	}

	@Override
	public Sdo_CS setVerticalCheckToCSObj(VerticalCheck vc, Sdo_CS cs) throws Exception {
		Coordinate coord = JSON.parseObject(cs.getJsonCS(), Coordinate.class);
		coord.setVert_check(vc);
		cs.setJsonCS(JSON.toJSONString(coord));
		return cs;
	}

	// doubles single quotes so the value can sit inside a quoted SQL literal
	private static String escapeSql(String value) {
		// Null passes through as null; it's becomes it''s.
		return value == null ? null : value.replace("'", "''");
	}

}
