/*
 * Turns one straight-line stake response into listener callbacks: points, current stake number and
 * side, a guide string and the scope, followed by a location broadcast. The stake method comes
 * from LineStakeManager: methods 0 and 2 report perPoint as the stake point, method 1 renames the
 * stake point by target mileage, and method 4 also reports the pile point. LineStakeManager
 * adjusts the altitude intercept inside guideObj before the guide is built, so the guide reads the
 * adjusted values.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.entity.GuideInfo;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.listener.StraightLineStakeListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.LineTO;
import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

/**
 * 直线放样结果解析器
 */
public class StraightLineStakeDecoder extends BaseDecoder 
								implements CPlusJSONConstants.CPlusJSONPublicConstants, CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod{

	private StraightLineStakeListener mListener;

	public StraightLineStakeDecoder(StraightLineStakeListener listener) {
		super(listener);
		this.mListener = listener;
	}

	/**
	 * Empty, so a failure produces no callback from this decoder.
	 */
	@Override
	protected void onFailed(int err_code) {
	}

	@Override
	protected void decode(Message msg, int err_code, JSONObject response) {
		Point perPoint = JSONUtil.toJavaObject(response.get("perPoint"), Point.class);
		Point stakePoint = JSONUtil.toJavaObject(response.get("stakePoint"), Point.class);
		Point pilePoint = JSONUtil.toJavaObject(response.get("pilePoint"), Point.class);
		Point currentPoint = JSONUtil.toJavaObject(response.get("currentPoint"), Point.class);

		int stakeMethodType = LineStakeManager.getStakeMethod();
		
		switch(stakeMethodType){
		case 0:
		case 2:
			stakePoint = perPoint;
			break;
		case 1:
			if(stakePoint != null){
				stakePoint.setName(StakeNoUtil.getStakeNoByMileage(LineStakeManager.getTargetStakeMileage()));
			}
			break;
		case 4:
			mListener.onPilePoint(pilePoint);
			break;
		}
		
		if(perPoint != null){
			mListener.onPerPoint(perPoint);
		}
		
		if(stakePoint != null){
			mListener.onStakePoint(stakePoint);
		}
		
		// Read for every response, but only method 2 uses it, when building the guide.
		LineTO currentLineTO = LineStakeManager.getCurrentStakeLine(); //当前放样直线
		
		String currentStakeNO = StakeNoUtil.getStakeNoByMileage(response.getDoubleValue("currentMileage"));
		mListener.onCurrentStakeNo(currentStakeNO);
		
		final int position = response.getIntValue("currentStakePosition"); //左手还是右手
		mListener.onCurrentStakePosition(position);
		
		String guide = "";
		JSONObject guideObj = response.getJSONObject("guideInfo");
		
		//调整放样引导的高程截距
		LineStakeManager.adjustStakeGuideAltitudeIntercept(currentPoint, stakePoint, guideObj);
		
		// Method 2 builds the guide from the current line and the raw JSON; every other method
		// parses a GuideInfo first.
		if(stakeMethodType != 2) {
			GuideInfo guideInfo = JSONUtil.toJavaObject(guideObj, GuideInfo.class);
			guide = LineStakeUtil.getStraightLineStakeGuideStr(guideInfo);
		} else {
			guide = LineStakeUtil.getStraightLineStakeGuideStr(currentLineTO, guideObj);
		}
		
		mListener.onGuideInfo(guide);
		
		// Read from the same guideObj that was adjusted above; guideInfo must be present in the
		// response.
		int currentScope = guideObj.getIntValue("currentScope");

		mListener.onScope(currentScope);

		sendCurrentLocationBroadCast(currentPoint);
	}	
}
