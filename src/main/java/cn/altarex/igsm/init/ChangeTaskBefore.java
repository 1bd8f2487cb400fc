/*
 * Before a task change, has TaskParameterManager save the point and line names, reporting the
 * outcome through the given callback.
 */
package cn.altarex.igsm.init;

import cn.altarex.igsm.http.ExecuteCallback;
import cn.altarex.igsm.mgr.task.TaskParameterManager;

import com.AltaRex.ilip.gisbook.mission.missionManage.TaskParameterKeys;

public class ChangeTaskBefore implements TaskParameterKeys {

	public void onBefore(ExecuteCallback callback) {
		TaskParameterManager.savePointAndLineName(callback);
	}
	
	
	
	
}
