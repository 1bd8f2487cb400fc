/*
 * Reads and writes named task parameters through TaskParameterManageAction: the last point and
 * line names, the survey setting and the road stake setting. Values travel as strings. Objects are
 * serialized to JSON on save, and queryData parses them back using the callback's mClazz. Failures
 * reach RequestCallback as status -9999. savePointAndLineName batches the cached names and clears
 * them after a successful save.
 */
package cn.altarex.igsm.mgr.task;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteCallback;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.mgr.survey.SurveySettingManager;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.igsm.web.TaskParameterManageAction;
import cn.altarex.road.entitiy.RoadStakeSetting;

import com.AltaRex.framework.entity.SurveySettingTO;
import com.AltaRex.framework.entity.TaskParam;
import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterKeys;
import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TaskParameterManager implements TaskParameterKeys{
	
	public static final void saveLastPointName(){
		// Saves the name cached in TemporaryCache and ignores the result.
		saveLastPointName(TemporaryCache.getLast_point_name(), null);
	}

	public static final void saveLastPointName(String lastPointName, RequestCallback<Integer> callback) {
		saveData("LAST_POINT_NAME", lastPointName, callback);
	}
	
	public static final void saveLastLineName(String lastLineName, RequestCallback<Integer> callback){
		saveData("LAST_LINE_NAME", lastLineName, callback);
	}

	public static final void queryLastPointName(RequestCallback<String> callback) {
		queryData("LAST_POINT_NAME", callback);
		
	}
	
	public static final void queryLastLineName(RequestCallback<String> callback) {
		queryData("LAST_LINE_NAME", callback);
	}
	
	/**
	 * With no SURVEY_SETTING stored, the setting comes from SurveySettingManager's init data. It
	 * is handed to the caller, cached and saved as a task parameter, so later queries find it.
	 */
	public static final void querySurveySetting(final RequestCallback<SurveySettingTO> callback){
		queryData("SURVEY_SETTING", new RequestCallback<SurveySettingTO>() {
			
			@Override
			public void onSuccess(SurveySettingTO t) {
				if(t == null){
					SurveySettingManager.querySetting(new ExecuteCallback() {
						
						@Override
						public void onSuccess(String data) {
							SurveySettingTO setting = JSONUtil.parseObject(data, SurveySettingTO.class);
							// The caller is told before the setting is cached and saved, and the
							// result of the save is ignored.
							callback.onSuccess(setting);
							TemporaryCache.getInstance().setSurveySetting(setting);
							saveSurveySetting(setting, null);
						}
						
						@Override
						public void onFailed() {
							callback.onFailed(-9999);
						}
					});
				}else{
					callback.onSuccess(t);
				}
			}

			@Override
			public void onFailed(int status) {
				callback.onFailed(status);
			}
		});
	}
	
	public static final void saveSurveySetting(SurveySettingTO setting, RequestCallback<Integer> callback){
		saveData("SURVEY_SETTING", JSONUtil.toJSONString(setting), callback);
	}

	
	/**
	 * An empty reply calls onFailed(-9999), and a reply that parses to no TaskParam calls
	 * onSuccess(null). Example: with mClazz String the stored string is returned as is; with
	 * SurveySettingTO that string is parsed as JSON.
	 */
	public static final <T> void queryData(String name, final RequestCallback<T> callback){
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", name);
		
		HttpUtil.request(new TaskParameterManageAction("getParamByName"
				, params), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				if(TextUtil.isEmpty(data)){
					callback.onFailed(-9999);
				}else{
					TaskParam p = JSONUtil.parseObject(data, TaskParam.class);
					Object result = null;
					if(p != null){
						// String values are passed through, other types are parsed from JSON
						result = String.class == callback.mClazz
								? p.getValue()
										: JSON.parseObject(p.getValue(), callback.mClazz);
					}
					// Unchecked cast: T must match the callback's mClazz.
					callback.onSuccess((T)result);
				}
			}
		});
	}
	
	public static final <T> void saveData(String name, String value, RequestCallback<T> callback){
		TaskParam param = new TaskParam();
		param.setName(name);
		param.setValue(value);
		saveData(param, callback);
	}
	
	/**
	 * Success is a reply that parses to a non-negative integer; onSuccess gets null rather than
	 * that number. A negative, non-numeric or null reply gives -9999.
	 */
	public static final <T> void saveData(TaskParam param, final RequestCallback<T> callback){
		HttpUtil.request(new TaskParameterManageAction("update"
				, param), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					int res = Integer.parseInt(data);
					
					if(res < 0){
						throw new Exception();
					}
					
					if(callback != null){
						callback.onSuccess(null);
					}
				} catch (Exception e) {
					if(callback != null){
						callback.onFailed(-9999);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the whole list in one request; the outcome is judged the same way as a single save,
	 * but failure carries no status.
	 */
	public static final void saveData(List<TaskParam> paramList, final ExecuteCallback callback){
		HttpUtil.request(new TaskParameterManageAction("updateParams"
				, paramList), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					int res = Integer.parseInt(data);
					
					if(res < 0){
						throw new Exception();
					}
					
					if(callback != null){
						callback.onSuccess(null);
					}
				} catch (Exception e) {
					if(callback != null){
						callback.onFailed();
					}
				}
			}
		});
	}
	
	public static final void savePointAndLineName(final ExecuteCallback callback){
		List<TaskParam> list = new ArrayList<TaskParam>();
		// Only non-empty names join the batch; if neither is set, success is reported without any
		// request.
		if(!TextUtil.isEmpty(TemporaryCache.getLast_point_name())){
			list.add(new TaskParam("LAST_POINT_NAME", TemporaryCache.getLast_point_name()));
		}
		if(!TextUtil.isEmpty(TemporaryCache.getLast_line_name())){
			list.add(new TaskParam("LAST_LINE_NAME", TemporaryCache.getLast_line_name()));
		}
		
		if(list.isEmpty()){
			if(callback != null){
				callback.onSuccess(null);
			}
		}else{
			saveData(list, new ExecuteCallback() {
				
				@Override
				public void onSuccess(String data) {
					if(callback != null){
						callback.onSuccess(data);	
					}
					// The names are cleared only after a successful save and after the callback,
					// so a failure leaves them cached for another attempt.
					TemporaryCache.setLast_line_name(null);
					TemporaryCache.setLast_point_name(null);
				}
				
				@Override
				public void onFailed() {
					if(callback != null){
						callback.onFailed();	
					}				
				}
			});
		}
	}

	public static void queryRoadStakeSetting(RequestCallback<RoadStakeSetting> callback) {
		// The callback's mClazz must be RoadStakeSetting for queryData to parse the stored JSON.
		queryData("ROAD_STAKE_SETTING", callback);
	}
	
	public static void saveRoadStakeSetting(RoadStakeSetting setting, RequestCallback<Integer> callback){
		saveData("ROAD_STAKE_SETTING", JSONUtil.toJSONString(setting), callback);
	}
}
