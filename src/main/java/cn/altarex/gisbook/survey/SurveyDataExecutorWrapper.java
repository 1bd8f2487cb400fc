/*
 * Chooses a concrete result executor from the request's stakeParams and forwards result decoding
 * and the after-save hook to it. Point and straight line types get their own executors. The three
 * road types get a RoadStakeSurveyDataExecutor built from the stake point, pile point, target
 * mileage and design offset. Without stakeParams, or with an unknown type, no delegate is set and
 * the base class behaviour is used.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * 此类作为直接Provider采集接口的结果Executor，其本身不提供功能，所有桩点采集接口的结果处理将交给此类包含的executor处理。
 *
 */
public class SurveyDataExecutorWrapper extends NativeResultDataExecutor implements StakeSurveyType
{
	private NativeResultDataExecutor executor;
	
	public SurveyDataExecutorWrapper(JSONObject requestParamObj)
	{
		if(null != requestParamObj && requestParamObj.containsKey(SurveyConstants.STAKE_PARAMS))
		{
			JSONObject stakeParamObj = requestParamObj.getJSONObject(SurveyConstants.STAKE_PARAMS);
			
			// getIntValue gives 0 when the key is missing, so no case matches and the executor
			// stays null.
			int stakeSurveyType = stakeParamObj.getIntValue(SurveyConstants.STAKE_SURVEY_TYPE);

            switch (stakeSurveyType){
                case TYPE_POINT_STAKE_SURVEY: // 点测量
                    executor = new PointStakeSurveyDataExecutor();
                    break;
                case TYPE_STRAIGHT_LINE_STAKE_SURVEY: // 直线测量
                    executor = new StraightLineStakeSurveyDataExecutor();
                    break;
				case TYPE_HORIZONTAL_CURVE_STAKE:	
				case TYPE_CROSS_SECTION_SURVEY:
				case TYPE_CROSS_SECTION_STAKE:
				{
					// Road types need stakePoint, pilePoint, xOffset and targetMileage from
					// stakeParams; missing numbers read as 0.
					Point stakePnt = JSON.toJavaObject(stakeParamObj.getJSONObject(StakeConstants.KEY_STAKE_POINT), Point.class);		
					Point pilePnt = JSON.toJavaObject(stakeParamObj.getJSONObject("pilePoint"), Point.class);	
					double designXOffset = stakeParamObj.getDoubleValue("xOffset");
					double mileage = stakeParamObj.getDoubleValue("targetMileage");
					executor = new RoadStakeSurveyDataExecutor(stakeSurveyType, stakePnt, pilePnt, mileage, designXOffset);
					break;
				}
            }
		}
	}

	/*接口：  公开
	 * 作用：  覆写父类的结果处理方法
	 */
	public JSONObject decodeResult(JSONObject requestParamObj, JSONObject dataObj)
	{
		// Without a delegate, results are decoded by the base class.
		return executor != null ? executor.decodeResult(requestParamObj, dataObj) : super.decodeResult(requestParamObj, dataObj);
	}
	
	protected void onSavedPointAfter(View_feature_pointTO point) throws Exception
	{
		// Without a delegate, nothing runs after a point is saved.
		if(executor != null)
			executor.onSavedPointAfter(point);
	}
}
