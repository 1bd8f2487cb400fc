/*
 * Handles point stake survey results by extending the base result executor. Each generated point
 * is given the point type 4 and, when the stake parameters carry a pid, that stake point id. After
 * a point is saved, that id is used to mark the stake point as staked.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.results.StakePointManage;
import com.AltaRex.ilip.gisbook.results.StakePointManageImpl;
import com.alibaba.fastjson.JSONObject;

public class PointStakeSurveyDataExecutor extends NativeResultDataExecutor {
	protected StakePointManage stakePointMgr = new StakePointManageImpl();
	
	protected View_feature_pointTO generatePoint(int baseId, String pointName,
			String pointCode, String description, int surveyCount, JSONObject pointObj,
			JSONObject stakeParamsObj) throws Exception 
	{
		View_feature_pointTO pnt = super.generatePoint(baseId, pointName, pointCode, description, surveyCount, pointObj, stakeParamsObj);
		// The pid is optional: without stake parameters or that key, stake_pid stays as the base
		// class left it.
		if(stakeParamsObj!=null&&stakeParamsObj.containsKey(SurveyConstants.PID))
		{
			int stakePointId = stakeParamsObj.getIntValue(SurveyConstants.PID);
			pnt.setStake_pid(stakePointId);
		}
		pnt.setPointType(4);
		return pnt;
	}
	
	protected void onSavedPointAfter(View_feature_pointTO point) throws Exception 
	{
		// A stake_pid of 0 counts as no linked stake point, so nothing is updated.
		if(point.getStake_pid()!=0)
			stakePointMgr.updateStaked(point.getStake_pid());
	}
}
