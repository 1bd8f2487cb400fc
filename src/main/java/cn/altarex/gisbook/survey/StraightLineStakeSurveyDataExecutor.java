/*
 * Handles straight line stake survey results. Each generated point is given the point type 4 and,
 * when the stake parameters carry a lid, that line id. No extra work happens after saving.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSONObject;

/**
 * 直线桩点测量
 */
public class StraightLineStakeSurveyDataExecutor extends NativeResultDataExecutor 
{

	protected View_feature_pointTO generatePoint(int baseId, String pointName,
			String pointCode, String description, int surveyCount, JSONObject pointObj,
			JSONObject stakeParamsObj) throws Exception 
	{
		View_feature_pointTO pnt = super.generatePoint(baseId, pointName, pointCode, description, surveyCount, pointObj, stakeParamsObj);
		
		// The lid is optional; without it the point keeps the base class's stake_lid.
		if(stakeParamsObj!=null&&stakeParamsObj.containsKey(SurveyConstants.LID))
		{
			int lineId = stakeParamsObj.getIntValue(SurveyConstants.LID);
			pnt.setStake_lid(lineId);
		}
		pnt.setPointType(4);
		return pnt;
	}

	/**
	 * Left empty so that saving a line stake point triggers no follow-up update.
	 */
	protected void onSavedPointAfter(View_feature_pointTO point) throws Exception 
	{
		
	}
}
