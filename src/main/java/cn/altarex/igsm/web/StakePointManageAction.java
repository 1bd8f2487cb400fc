/*
 * Names the stake-point-management action and its operations: saving, clearing, deleting a point,
 * nearby-point queries, result queries, copying element points into the stake-point store, and
 * importing points. Constructors forward the operation alone, with a parameter map, or with a
 * Stake_pointTO.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.Stake_pointTO;

import java.util.Map;

/**
 * The saveData and clearData values equal the strings in PublicOperation but are declared
 * separately here.
 */
public class StakePointManageAction extends Action {

    /**
     * Private, so outside code reaches this string only through getAction.
     */
    private final static String ACTION = "stakePointManageAct";

    /** 保存数据 */
    public final static String OPERATION_SAVE_DATA = "saveData";

    /** 清除数据 */
    public final static String OPERATION_CLEAR_DATA = "clearData";

    /** 删除指定stake point数据*/
    public final static String OPERATION_DELETE_POINT = "deletePoint";

    /** 查询附近的点 */
    public final static String OPERATION_QUERY_NEAR_POINT = "queryNearPoint";


    /** 查询stake point 存储数据 */
    public final static String OPERATION_QUERY_RESULTS = "queryResults";

    /** 查询当前的实测点数据 */
    public final static String OPERATION_QUERY_RESULT_BY_CURRENT = "queryResultByCurrent";

    /** 根据stakePoint_id查询实测数据 */
    public final static String OPERATION_QUERY_RESULT_BY_ID = "queryResultById";

    /**将要素点添加到放样点存储表*/
    public final static String OPERATION_ADD_ELEMENT_POINT_TO_STAKE_POINT_STORE = "addElementPointToStakePointStore";


    /**
     * import points
     */
    public final static String OPERATION_IMPORT_POINTS = "importPoints";

    public StakePointManageAction(String operation) {
        super(operation);
    }

    public StakePointManageAction(String operation, Map<String, Object> params) {
        super(operation, params);
    }

    public StakePointManageAction(String operation, Stake_pointTO sp) {
        super(operation, sp);
    }

    @Override
    public String getAction() {
        return ACTION;
    }


}
