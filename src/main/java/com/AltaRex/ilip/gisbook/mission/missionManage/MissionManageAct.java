/*
 * Dispatches task-management requests by the act parameter to a TaskManagerImpl and writes the
 * result as the response body. Query branches serialize objects with SysConstant.toJsonStr, while
 * the create, update, existence, switch and delete branches append the returned id, count or flag
 * as text. A missing or unknown act writes an empty body. Any exception sets status 500 and writes
 * whatever text was built before the failure, and the writer is closed on both paths.
 */
package com.AltaRex.ilip.gisbook.mission.missionManage;

import android.util.Log;

import com.AltaRex.framework.entity.View_taskManageTO;
import com.AltaRex.framework.util.BaseAction;
import com.AltaRex.ilip.constant.SysConstant;
import com.AltaRex.ilip.gisbook.altaRexUtil.RequestParamUtil;

import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class MissionManageAct extends BaseAction {

	protected String execute2(HttpServletRequest req, HttpServletResponse resp) throws Exception {
		TaskManage mm = new TaskManagerImpl();
		String act = req.getParameter("act");
		String jsonStr= "";
		try {
			if ("init".equals(act)) {
				List<View_taskManageTO> missionList = mm.queryTasks();
				jsonStr=SysConstant.toJsonStr(missionList);
			}else if ("currentMission".equals(act)) {
				View_taskManageTO currentTask = mm.queryCurrentTask();
				jsonStr=SysConstant.toJsonStr(currentTask);
			}else if ("selectById".equals(act)){
				int id = RequestParamUtil.valueToInt(req.getParameter("id"));
				jsonStr=SysConstant.toJsonStr(mm.selectById(id));
			}else if ("createAndUpdate".equals(act)) {
				View_taskManageTO m=getDefaultParameter(req, View_taskManageTO.class);
				Log.d("TaskManager",m.toString());
				// An id of 0 marks a new task, which is created and made current; any other id
				// updates the existing row.
				if(m.getId()==0){
					jsonStr += mm.createTaskAndSetCurrent(m);
				} else {
					jsonStr += mm.updateData(m);
				}
			}else if("update".equals(act)){
				View_taskManageTO m=new View_taskManageTO();
				String val = req.getParameter("id");
				// Missing or empty numeric parameters become 0; a non-numeric value throws
				// NumberFormatException, which leads to a 500 response.
				m.setId(val != null && !"".equals(val) ? Integer.parseInt(val):0);
				val = req.getParameter("name");
				m.setName(val);
				val = req.getParameter("code");
				m.setCode(val);
				val = req.getParameter("description");
				m.setDescription(val);
				val = req.getParameter("crs");
				m.setCrs(val != null && !"".equals(val) ? Integer.parseInt(val) : 0);
				val = req.getParameter("delete_mark");
				m.setDelete_mark(val != null && !"".equals(val) ? Integer.parseInt(val) : 0);
				jsonStr+= mm.updateData(m);
			} else if ("codeExist".equals(act)){
				String code = req.getParameter("code");
				jsonStr += mm.isExistTask(code);
			} else if ("setNewCurrent".equals(act)){
				String code = req.getParameter("code");
				jsonStr += mm.setCurrentTask(code);
			}else if ("delete".equals(act)) {
				/** 删除文件*/
				boolean deleteFile = Boolean.parseBoolean(req.getParameter("delete_file"));
				/** 工程ID*/
				int id = RequestParamUtil.valueToInt(req.getParameter("id"));
				jsonStr += mm.deleteTask(deleteFile, id);
			} else if("getTaskDefaultCoordinate".equals(act)) {
				jsonStr = SysConstant.toJsonStr(mm.queryTaskDefaultCoordinate());
			}
			resp.getWriter().print(jsonStr);
		} catch (Exception e) {
			e.printStackTrace();
			resp.setStatus(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			resp.getWriter().print(jsonStr);
		} finally {
			resp.getWriter().close();
		}
		return null;
	}

}
