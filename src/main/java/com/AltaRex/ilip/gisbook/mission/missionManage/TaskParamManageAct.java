/*
 * Handles task-parameter requests, choosing the operation by the act request parameter. update
 * saves one parameter built from request fields, updateParams saves a JSON array taken from
 * params, and getParamByName and getAllParams answer with JSON. An unknown or missing act leaves
 * the body empty.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import com.AltaRex.framework.entity.TaskParam;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 任务参数控制器
 */
public class TaskParamManageAct extends BaseAction {
	@Override
	protected String execute2(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// A new manager is made per request, but the survey-setting cache it refreshes is static
		// and outlives the request.
		TaskParameterManage taskParamMgr = new TaskParameterManageImpl();
		
		String act = request.getParameter("act");
		String jsonStr = "";
		// Any failure is printed and answered with status 500; the finally block still writes
		// whatever jsonStr holds, often the empty string.
		try {
			if ("update".equals(act)) {
				TaskParam taskParam = this.getDefaultParameter(request, TaskParam.class);
				// Save results are written as plain numbers, not as JSON.
				jsonStr = String.valueOf(taskParamMgr.saveData(taskParam));
			} 
			else if("updateParams".equals(act)) {
				// params must be a JSON array of TaskParam objects; each is matched to a stored
				// row by name.
				List<TaskParam> paramList = JSON.parseArray(request.getParameter("params"), TaskParam.class);
				jsonStr = String.valueOf(taskParamMgr.saveData(paramList));
			}			
			else if ("getParamByName".equals(act)) {
				String name = request.getParameter("name");
				TaskParam taskParam = taskParamMgr.queryData(name);
				jsonStr = SysConstant.toJsonStr(taskParam);
			}			
			else if("getAllParams".equals(act)) {
				Map<String, Object> paramMap = taskParamMgr.queryData();
				jsonStr = SysConstant.toJsonStr(paramMap);
			}
		} catch (Exception e) {
			e.printStackTrace();
			response.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
		}finally{
			response.getWriter().print(jsonStr);
			response.getWriter().close();
		}
		return null;
	}
}
