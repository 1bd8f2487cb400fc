/*
 * Contract for reading and writing named task parameters, with typed reads for the survey and road
 * stake settings. Extending TaskParameterKeys lets implementers and callers use the key names
 * unqualified.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import cn.altarex.road.entitiy.RoadStakeSetting;

import com.AltaRex.framework.entity.Sdo_CS;
import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.TaskParam;

import java.util.List;
import java.util.Map;

public interface TaskParameterManage extends TaskParameterKeys{
	public TaskParam queryData(String name) throws Exception;
	
	public Map<String, Object> queryData() throws Exception;
	
	public Map<String, Object> queryData(String[] names) throws Exception;
	
	public long saveData(List<TaskParam> paramList) throws Exception;
	
	public long saveData(TaskParam taskParam) throws Exception;
	
	public long updateTaskCoordinate(Sdo_CS cs) throws Exception;
	
	public SurveySettingTO queryTaskSurveySetting() throws Exception;
	
	public SurveySettingTO getCachedSurveySetting();
	
	public RoadStakeSetting queryRoadStakeSetting() throws Exception;
}
