/*
 * Reports the result of loading the current task: the parsed task or a failure.
 */
package cn.altarex.igsm.mgr.task;

import com.AltaRex.framework.entity.View_taskManageTO;

public interface LoadCurrentTaskCallback {

	public void onFailed();
	
	public void onSuccess(View_taskManageTO task);
	
}
