/*
 * Switches, creates and loads the current task through TaskManageAction requests, and keeps the
 * loaded task in TemporaryCache. Both switching and creating first go through onChangeTaskBefore.
 * With no cached task it continues at once; otherwise ChangeTaskBefore decides. A successful
 * switch runs OnLoadedTaskCallback. Loading caches the task and sends two broadcasts.
 */
package cn.altarex.igsm.mgr.task;

import android.content.Context;
import android.content.Intent;

import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.http.ExecuteCallback;
import cn.altarex.igsm.http.ExecuteResultCallBack;
import cn.altarex.igsm.http.HttpUtil;
import cn.altarex.igsm.init.ChangeTaskBefore;
import cn.altarex.igsm.init.OnLoadedTaskCallback;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.igsm.util.TextUtil;
import cn.altarex.igsm.web.TaskManageAction;

import com.AltaRex.framework.entity.View_taskManageTO;

import java.util.HashMap;

public class TaskManager {

	/**
	 * If the preparation step fails, callback receives null; otherwise it receives the raw server
	 * reply.
	 */
	public static final void setCurrentTask(final String taskCode, final ExecuteResultCallBack callback) {
		onChangeTaskBefore(new ExecuteCallback() {
			
			@Override
			public void onSuccess(String data) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("code", taskCode);
				
				HttpUtil.request(new TaskManageAction("setNewCurrent"
						, params), new ExecuteResultCallBack() {
					
					@Override
					public void onResult(String data) {
						try {
							if(TextUtil.isEmpty(data)){
								throw new Exception();
							}
							
							// A non-numeric or negative reply skips OnLoadedTaskCallback, yet
							// callback still gets the reply.
							int res = Integer.parseInt(data);
							
							if(res < 0){
								throw new Exception();
							}
							new OnLoadedTaskCallback().onLoaded();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
						if(callback != null) {
							callback.onResult(data);
						}
					}
				});
			}
			
			@Override
			public void onFailed() {
				if(callback != null) {
					callback.onResult(null);
				}
			}
			
		});
	}
	
	public static final void loadCurrentTask(final LoadCurrentTaskCallback callback){
		HttpUtil.request(new TaskManageAction("currentMission"), new ExecuteResultCallBack() {
			
			@Override
			public void onResult(String data) {
				try {
					if(TextUtil.isEmpty(data)){
						throw new Exception();
					}
					View_taskManageTO currentTask = JSONUtil.parseObject(data, View_taskManageTO.class);
					// The task is cached before the broadcasts are sent, so receivers that read
					// TemporaryCache see the new task.
					TemporaryCache.getInstance().setCurrentTask(currentTask);
					Context context = SMApplication.getInstance();
					context.sendBroadcast(new Intent("cn.altarex.igsm.action.DataChanged"));
					context.sendBroadcast(new Intent("cn.altarex.intent.action.task.TASK_CHANGED"));
					
					if(callback != null){
						callback.onSuccess(currentTask);
					}
				} catch (Exception e) {
					if(callback != null){
						callback.onFailed();
					}
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Reloads the server's current task and switches to it again by code, which repeats the
	 * preparation step and OnLoadedTaskCallback; failures are ignored.
	 */
	public static final void loadPreviousOpenedTask(){
		loadCurrentTask(new LoadCurrentTaskCallback() {
			
			@Override
			public void onSuccess(View_taskManageTO task) {
				setCurrentTask(task.getCode(), null);
			}
			
			@Override
			public void onFailed() {
			}
		});
	}
	
	public static final void createAndSetCurrentTask(final View_taskManageTO task, final ExecuteResultCallBack callback){
		onChangeTaskBefore(new ExecuteCallback() {
			
			@Override
			public void onSuccess(String data) {
				HttpUtil.request(new TaskManageAction("createAndUpdate"
						, task), callback);
			}
			
			@Override
			public void onFailed() {
				// A failed preparation still goes on to the create request.
				onSuccess(null);
			}
		});
	}
	
	/**
	 * callback must not be null; on the first branch it runs synchronously.
	 */
	private static void onChangeTaskBefore(ExecuteCallback callback){
		if( TemporaryCache.getInstance().getCurrentTask() == null){
			callback.onSuccess(null);
		}else{
			new ChangeTaskBefore().onBefore(callback);
		}
	}

}
