/*
 * Builds the JSON parameter object for a road stake survey. The constructor seeds targetMileage
 * from the horizontal-curve stake manager's current mileage, and each setter adds or overwrites
 * one key in that same object.
 */
package cn.altarex.igsm.survey.controller;

import cn.altarex.igsm.mgr.road.RoadStakeManager;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

public class RoadStakeSurveyParameterCollector implements CPlusJSONConstants.CPlusJSONStakeConstants {

	private JSONObject paramObj;

	public RoadStakeSurveyParameterCollector() {
		paramObj = new JSONObject();
		setMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
	}

	/**
	 * Returns the held object itself, so later setter calls still change what a caller already
	 * has.
	 */
	public JSONObject getParameter() {
		return paramObj;
	}

	public void setPilePoint(Point pilePnt) {
		paramObj.put("pilePoint", pilePnt);
	}

	public void setStakePoint(Point stakePnt) {
		paramObj.put("stakePoint", stakePnt);
	}

	public void setMileage(double mileage) {
		paramObj.put("targetMileage", mileage);
	}

	public void setDesignXOffset(double xOffset) {
		paramObj.put("xOffset", xOffset);
	}

}
