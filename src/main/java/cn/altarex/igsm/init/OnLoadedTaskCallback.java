/*
 * After a task loads, issues four queries through TaskParameterManager and copies each result into
 * TemporaryCache: the last point name, the last line name, the survey setting and the road stake
 * setting. Each callback writes only its own value, and the failure handlers write nothing, so a
 * failed query leaves that cached value as it was.
 */
package cn.altarex.igsm.init;

import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.task.TaskParameterManager;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.RequestCallback;
import cn.altarex.road.entitiy.RoadStakeSetting;

import com.AltaRex.framework.entity.SurveySettingTO;

public class OnLoadedTaskCallback implements LoadCallback {

	@Override
	public void onLoaded() {
		
		TaskParameterManager.queryLastPointName(new RequestCallback<String>(){

			@Override
			public void onSuccess(String data) {
				// An empty result falls back to "p0" as the last point name; the line name below
				// is stored exactly as returned, even when empty.
				TemporaryCache.setLast_point_name(TextUtil.isEmpty(data) ? "p0" : data);
			}

			@Override
			public void onFailed(int status) {
				
			}
			
		});
		
		TaskParameterManager.queryLastLineName(new RequestCallback<String>(){

			@Override
			public void onSuccess(String data) {
				TemporaryCache.setLast_line_name(data);
			}

			@Override
			public void onFailed(int status) {
				
			}
			
		});
		
		
		//同步surveySetting
		TaskParameterManager.querySurveySetting(new RequestCallback<SurveySettingTO>() {

			@Override
			public void onSuccess(SurveySettingTO setting) {
				TemporaryCache.getInstance().setSurveySetting(setting);
			}
			@Override
			public void onFailed(int status) {
				
			}
		});
		
		
		// 同步打桩参数到本地
		TaskParameterManager.queryRoadStakeSetting(new RequestCallback<RoadStakeSetting>() {

			@Override
			public void onSuccess(RoadStakeSetting setting) {
				TemporaryCache.getInstance().setRoadStakeSetting(setting);
			}

			@Override
			public void onFailed(int status) {
				
			}
		});
		
		
		
	}
	
	
	

}
