/*
 * Survey-setting action with save and init operations; a request carries either no payload or a
 * SurveySettingTO.
 */
package cn.altarex.igsm.web;

import com.AltaRex.framework.entity.SurveySettingTO;

public class SurveySettingAction extends Action {

    /**
     * Private, so it is reached only through getAction.
     */
    private final static String ACTION = "surveySettingAct";

    public final static String OPERATION_SAVE_DATA = "saveData";

    public final static String OPERATION_INIT = "init";

    public SurveySettingAction(String operation) {
        super(operation);
    }

    public SurveySettingAction(String operation, SurveySettingTO surveySetting) {
        super(operation, surveySetting);
    }

    @Override
    public String getAction() {
        return ACTION;
    }

}
