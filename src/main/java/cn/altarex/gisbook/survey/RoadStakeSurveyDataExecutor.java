/*
 * Saves road stake results for horizontal curve, cross section survey and cross section stake
 * measurements. The constructor fixes the design values for one target: stake point, pile point,
 * mileage and design cross offset. It also maps the stake survey type to the point type set on
 * each generated point. After the base class saves a point, the point is read back by id. Its
 * cross offset at the target mileage and its plane distance to the stake point are then computed
 * and stored together as a RoadStakeResult.
 */
package cn.altarex.gisbook.survey;

import cn.altarex.gisbook.survey.controller.RoadStakeController;
import cn.altarex.math.CalculateUtils;
import cn.altarex.road.calc.NativeRoadCalculator;
import cn.altarex.road.calc.RoadCalculator;
import cn.altarex.road.result.RoadStakeResultManager;
import cn.altarex.road.result.RoadStakeResultManagerImpl;

import com.AltaRex.framework.entity.AirwireMappingTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.framework.entity.RoadStakeResult;
import com.AltaRex.framework.entity.View_feature_pointTO;
import com.AltaRex.ilip.gisbook.antenna.AntennaManage;
import com.AltaRex.ilip.gisbook.antenna.AntennaManageImpl;
import com.AltaRex.ilip.gisbook.results.ResultsManage;
import com.AltaRex.ilip.gisbook.results.ResultsManageImpl;
import com.alibaba.fastjson.JSONObject;

public class RoadStakeSurveyDataExecutor extends NativeResultDataExecutor
{
	private RoadCalculator roadCalc = new NativeRoadCalculator();
	private AntennaManage antMgr = new AntennaManageImpl();
	private ResultsManage resultsMgr = new ResultsManageImpl();
	private RoadStakeController roadCtrl = new RoadStakeController();
	private RoadStakeResultManager resultMgr = new RoadStakeResultManagerImpl();

	private int stakeSurveyType;
	private Point stakePoint;
	private Point pilePoint;
	/**
	 * Target mileage in metres along the road, fixed per executor and passed to both the offset
	 * calculation and the stored result.
	 */
	private final double mileage;
	private double designXOffset;
	private int pointType;

	public RoadStakeSurveyDataExecutor(int stakeSurveyType, Point stakePoint, Point pilePoint, double mileage, double designXOffset)
	{
		this.stakeSurveyType = stakeSurveyType;
		this.stakePoint = stakePoint;
		this.pilePoint = pilePoint;
		this.mileage = mileage;
		this.designXOffset = designXOffset;

		// The point type takes the stake type's own value (21, 22 or 23); any other type leaves it
		// at 0.
		switch (stakeSurveyType)
		{
			case StakeSurveyType.TYPE_HORIZONTAL_CURVE_STAKE:
				pointType = 21;
				break;
			case StakeSurveyType.TYPE_CROSS_SECTION_SURVEY:
				pointType = 22;
				break;
			case StakeSurveyType.TYPE_CROSS_SECTION_STAKE:
				pointType = 23;
				break;
		}
	}

	protected View_feature_pointTO generatePoint(int baseId, String pointName, String pointCode,
			String description, int surveyCount, JSONObject pointObj, JSONObject stakeParamsObj) throws Exception
	{
		View_feature_pointTO pnt = super.generatePoint(baseId, pointName, pointCode, description,
				surveyCount, pointObj, stakeParamsObj);
		pnt.setPointType(pointType);

		return pnt;
	}

	protected void onSavedPointAfter(View_feature_pointTO surveyPnt) throws Exception
	{
		// The point is reloaded from the results store so the stake result is built from the saved
		// record rather than the in-memory object.
		View_feature_pointTO savedSurveyPnt = resultsMgr.queryPointResults(surveyPnt.getId());
		saveStakeResult(savedSurveyPnt);
	}

	private void saveStakeResult(View_feature_pointTO savedSurveyPnt)
	{
		int id = savedSurveyPnt.getId();
		try
		{
			// The measured cross offset comes from the calculator for the target mileage; the
			// design offset is kept beside it for comparison.
			RoadCalculator.StakeItem item = roadCalc.calculateXOffset(mileage, savedSurveyPnt);
			double offsetDistance = 0.0;
			// Without a stake point the offset distance is stored as 0.0.
			if (savedSurveyPnt != null && stakePoint != null)
			{
				offsetDistance =
						CalculateUtils.calculatePlaneDistanceByTwoPoint(savedSurveyPnt, stakePoint);
			}
			// The antenna record is looked up by the point's ant_type_id and attached before the
			// result is saved.
			savedSurveyPnt.setAntennaType(antMgr.queryData(AirwireMappingTO.class,
					savedSurveyPnt.getAnt_type_id()));
			RoadStakeResult stakeResult =
					new RoadStakeResult(pointType, mileage, stakePoint, pilePoint, item.xOffset,
							designXOffset, offsetDistance, id, savedSurveyPnt);
			resultMgr.saveData(stakeResult);
		}
		catch (Exception e)
		{
			// Every failure is rethrown unchecked, so the save hook fails instead of continuing
			// silently.
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}
}
