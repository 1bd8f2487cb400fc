/*
 * JSON keys shared by the survey executors, on top of the inherited survey, public and position
 * constants.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.constant.SurveyType;

public interface SurveyConstants extends SurveyType,
                                         CPlusJSONConstants.CPlusJSONSurveyConstants,
                                         CPlusJSONConstants.CPlusJSONPublicConstants,
                                         CPlusJSONConstants.CPlusJSONPositionConstants
{
    final String KEY_SURVEY_SETTING = "surveySetting";
    
    final String ID = "id";
    
    final String NAME = "name";
    
    final String CODE = "code";
    
    final String DESCRIPTION = "desc";
    
    /**
     * Read by PointStakeSurveyDataExecutor into stake_pid.
     */
    final String PID = "pid";
    
    /**
     * Read by StraightLineStakeSurveyDataExecutor into stake_lid.
     */
    final String LID = "lid";
    
    final String START_TIME = "starttime";
    
    final String SURVEY_COUNT = "surveyCount";

    final String STAKE_SURVEY_TYPE = "stakeSurveyType";
    
    /**
     * The wrapper reads this object for the stake survey type and road stake design values.
     */
    final String STAKE_PARAMS = "stakeParams";
    
    final String TOTAL_ANT_HEIGHT = "totalAntHeight";

}
