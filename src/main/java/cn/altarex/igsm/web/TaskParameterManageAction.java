/*
 * Task-parameter action for reading all parameters, reading one by name, updating one, and
 * updating many; the payload can be a map, one TaskParam, or a list of them.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.TaskParam;

import java.util.List;
import java.util.Map;

public class TaskParameterManageAction extends Action {
	
	// 获取所有配置参数
	public final static String OPERATION_GET_ALL_PARAMS = "getAllParams";
	
	//根据名称获取参数
	public final static String OPERATION_GET_PARAM_BY_NAME = "getParamByName";
	
	//更新参数
	public final static String OPERATION_UDPATE = "update";

	//批量处理所有参数
	public final static String OPERATION_UPDATE_PARAMS = "updateParams";

	
	@Override
	public String getAction() {
		// The action string is a literal here rather than a constant, so other classes cannot
		// refer to it.
		return "taskParamManageAct";
	}

	public TaskParameterManageAction(String operation) {
		super(operation);
	}

	public TaskParameterManageAction(String operation,
			Map<String, Object> params) {
		super(operation, params);
	}

	public TaskParameterManageAction(String operation, TaskParam param) {
		super(operation, param);
	}

	public TaskParameterManageAction(String operation, List<TaskParam> paramList) {
		super(operation, paramList);
	}
}
