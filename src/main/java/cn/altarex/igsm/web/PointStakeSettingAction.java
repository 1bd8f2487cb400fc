/*
 * Names the point-stake-setting request target and its save and default-query operations. Each
 * constructor forwards an operation name to Action, either alone or with a parameter map or a
 * Point_stake_settingTO payload.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.Point_stake_settingTO;

import java.util.Map;

public class PointStakeSettingAction extends Action {

    /**
     * getAction returns this same value for every instance, whatever operation was passed in.
     */
    public final static String ACTION = "pointStakeSettingAct";

    public final static String OPERATION_SAVE_DATA = "saveData";

    public final static String OPERATION_QUERY_DEFAULT = "queryDefault";

    public PointStakeSettingAction(String operation) {
        super(operation);
    }

    public PointStakeSettingAction(String operation, Map<String, Object> params) {
        super(operation, params);
    }

    public PointStakeSettingAction(String operation, Point_stake_settingTO setting) {
        super(operation, setting);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
