/*
 * Stores task parameters as name/value rows through the inherited data methods, keyed by name so
 * that a save keeps the stored id of the same name. Setting values are JSON, parsed with fastjson
 * into typed objects. Every save re-reads SURVEY_SETTING into a static cache shared by all
 * instances, and getCachedSurveySetting serves it.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.framework.ManagerSupportImpl;
import cn.altarex.road.entitiy.RoadStakeSetting;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.TaskParam;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskParameterManageImpl extends ManagerSupportImpl implements TaskParameterManage {

	/**
	 * Shared across instances and requests. It is null until first loaded, and null again whenever
	 * the stored setting is absent.
	 */
	private static SurveySettingTO cachedSurveySetting = null;
	
	
	@Override
	public long updateTaskCoordinate(Sdo_CS cs) throws Exception {
		TaskParam param = this.queryData(TaskParameterKeys.CURRENT_COORDINATE);
		
		// The CURRENT_COORDINATE row must already exist; only its value is replaced, with cs
		// serialized as JSON.
		if(param == null) {
			throw new Exception();
		}
		
		param.setValue(JSON.toJSONString(cs));
		
		return this.saveData(param);
	}
	
	@Override
	public  TaskParam queryData(String name) throws Exception {
		List<TaskParam> params = this.queryData(TaskParam.class, "name='"+escapeSql(name)+"'", null);
		// When several rows share the name, the first one returned wins; no row gives null.
		return params==null || params.size()==0 ? null : params.get(0);
	}

	public  <T> T queryData(String modelName, Class<T> clazz) throws Exception {
		T obj = null;
		TaskParam param = queryData(modelName);
		// Returns null when the row or its value is missing; otherwise the value's JSON is parsed
		// into clazz.
		if(param != null && param.getValue() != null) {
			obj = JSON.parseObject(param.getValue(), clazz);
		}
		
		return obj;
	}
		
	@Override
	public Map<String, Object> queryData(String[] names) throws Exception {
		List<TaskParam> data = this.queryData(TaskParam.class, this.getStringWhere(names), null);
		return this.listToMap(data);
	}
	
	private String getStringWhere(String[] names){
		StringBuilder sb = new StringBuilder();
		for(int i=0;i<names.length;i++){
			if(i !=0 ){
				sb.append(",");
			}
			// Example: {"A","B'C"} gives NAME IN ('A','B''C'), and an empty array gives NAME IN
			// ().
			sb.append("'").append(escapeSql(names[i])).append("'");
		}
		return "NAME IN (" + sb.toString() + ")";
	}
	
	private Map<String, Object> listToMap(List<TaskParam> data) {
		Map<String, Object> params = new HashMap<String, Object>();
		for(int i=0;i<data.size();i++){
			TaskParam p = data.get(i);
			// A later row with the same name overwrites an earlier one in the map.
			params.put(p.getName(), p.getValue());
		}
		return params;
	}

	@Override
	public long saveData(TaskParam taskParam) throws Exception{
		TaskParam p = this.queryData(taskParam.getName());
		long retVal;
		if(p == null){
			retVal = super.saveData(taskParam);
		}else{
			// The stored row's id is copied in, so a save by name keeps the existing id rather
			// than the caller's.
			taskParam.setId(p.getId());
			retVal = super.saveData(taskParam);
		}
		// Refreshes the static survey-setting cache after every write, whichever key was saved.
		this.queryTaskSurveySetting();
		
		return retVal;
	}

	@Override
	public Map<String, Object> queryData() throws Exception {
		List<TaskParam> data = this.queryData(TaskParam.class, null, null);
		return this.listToMap(data);
	}

	@Override
	public long saveData(List<TaskParam> paramList) throws Exception{
		//将数据表中已存在的参数置入新参数的ID中
		List<String> names = new ArrayList<String>();
		int i;
		for(i=0;i<paramList.size();i++){
			names.add(paramList.get(i).getName());
		}
		// One IN query fetches the stored rows for all incoming names. Each incoming parameter
		// then takes the id of the stored row with the same name, and new names keep their own id.
		List<TaskParam> oldParaList = this.queryData(TaskParam.class, this.getStringWhere(names.toArray(new String[names.size()])), null);
		for(i=0;i<paramList.size();i++){
			TaskParam p = paramList.get(i);	
			for(TaskParam op : oldParaList){
				if(p.getName().equals(op.getName())){
					p.setId(op.getId());
					break;
				}
			}
		}
		long retVal = super.saveData(paramList, TaskParam.class);
		this.queryTaskSurveySetting();
		
		return retVal;
	}
	
	@Override
	public SurveySettingTO queryTaskSurveySetting() throws Exception {
		SurveySettingTO ss = queryData(TaskParameterKeys.SURVEY_SETTING, SurveySettingTO.class);
		cachedSurveySetting = ss;
		return ss;
	}
	
	@Override
	public SurveySettingTO getCachedSurveySetting() {
		// Loads lazily. If loading throws, the error is printed and null is returned, and a null
		// result makes the next call query again.
		if(cachedSurveySetting == null){
			try {
				return queryTaskSurveySetting();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cachedSurveySetting;
	}
	
	@Override
	public RoadStakeSetting queryRoadStakeSetting() throws Exception {
		return queryData(TaskParameterKeys.ROAD_STAKE_SETTING, RoadStakeSetting.class);
	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
