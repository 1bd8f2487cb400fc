/*
 * Task-management action whose operations cover init, create-or-update, code-existence checks, the
 * current task, lookup by id, update, delete, switching the current task, and the default
 * coordinate. Constructors take the operation alone, with a parameter map, or with a
 * View_taskManageTO.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.View_taskManageTO;

import java.util.Map;

public class TaskManageAction extends Action {

    /**
     * The action string is "missionManageAct" even though the class is named for tasks, and this
     * value, not the class name, is what getAction reports.
     */
    private final static String ACTION = "missionManageAct";

    public final static String OPERATION_INIT = "init";

    public final static String OPERATION_CREATE_AND_UPDATE = "createAndUpdate";

    public final static String OPERATION_CODE_EXIST = "codeExist";

    public final static String OPERATION_CURRENT_MISSION = "currentMission";

    public final static String OPERATION_SELECT_BY_ID = "selectById";

    public final static String OPERATION_UPDATE = "update";

    public final static String OPERATION_DELETE = "delete";

    public final static String OPERATION_SET_NEW_CURRENT = "setNewCurrent";

    public final static String OPERATION_GET_TASK_DEFAULT_COORDINATE = "getTaskDefaultCoordinate";

    public TaskManageAction(String operation) {
        super(operation);
    }

    public TaskManageAction(String operation, Map<String, Object> params) {
        super(operation, params);
    }

    public TaskManageAction(String operation, View_taskManageTO task) {
        super(operation, task);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
