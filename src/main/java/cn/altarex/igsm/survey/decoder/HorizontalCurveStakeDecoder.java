/*
 * Decodes each horizontal curve staking reply. It broadcasts the current position, names and
 * reports the stake point, reports the pile point and current stake number, corrects the guide
 * altitude, then reports the guide text and scope. Naming goes through the overridable chain
 * getStakePointName, getStakeNoInfo and getStakeNoByMileage, which CrossSectionStakeDecoder
 * overrides to change the label.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.entity.GuideInfo;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.listener.HorizontalCurveStakeListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.AltaRex.ilip.gisbook.results.constant.StraightLineStakeMethod;
import com.alibaba.fastjson.JSONObject;

/**
 * 曲线放样的解码监听器
 *
 */
public class HorizontalCurveStakeDecoder extends BaseDecoder implements CPlusJSONConstants.CPlusJSONPublicConstants, CPlusJSONConstants.CPlusJSONStakeConstants, StraightLineStakeMethod {
    private HorizontalCurveStakeListener mListener;

    public HorizontalCurveStakeDecoder(HorizontalCurveStakeListener l) {
        super(l);
        mListener = l;
    }


    @Override
    protected void decode(Message msg, int status,JSONObject resObj) {
        Point stakePoint = JSONUtil.toJavaObject(resObj.get("stakePoint"), Point.class);
        Point pilePoint = JSONUtil.toJavaObject(resObj.get("pilePoint"), Point.class);
        Point currentPoint = JSONUtil.toJavaObject(resObj.get("currentPoint"), Point.class);
        // getDoubleValue gives 0 when the key is missing, so currentStakeNO then falls back to
        // mileage 0.
        double currentMileage = resObj.getDoubleValue("currentMileage");
        String currentStakeNO = StakeNoUtil.getStakeNoByMileage(currentMileage);
        // Broadcasts before any listener call, and it runs even when stakePoint is null.
        sendCurrentLocationBroadCast(currentPoint);
        if (stakePoint != null) {
            // Dispatches virtually, so a subclass override such as CrossSectionStakeDecoder's
            // decides the label.
            stakePoint.setName(getStakePointName(currentMileage));
            mListener.onStakePoint(stakePoint);
        }
        if (pilePoint != null) {
            mListener.onPilePoint(pilePoint);
        }
        mListener.onCurrentStakeNo(currentStakeNO);
        JSONObject guideInfoObj = resObj.getJSONObject("guideInfo");
        // Runs before the conversion on the same guideInfoObj, so any correction it makes to that
        // object is carried into the GuideInfo and the guide text.
        LineStakeManager.adjustStakeGuideAltitudeIntercept(currentPoint, stakePoint, guideInfoObj);//对引导信息的高程进行修正
        String guideInfo = LineStakeUtil.getStraightLineStakeGuideStr(JSONUtil.toJavaObject(guideInfoObj, GuideInfo.class));
        mListener.onGuideInfo(guideInfo);

        // Read from the raw guideInfoObj, not from GuideInfo; getIntValue yields 0 if
        // "currentScope" is absent.
        int scope = guideInfoObj.getIntValue("currentScope");
        mListener.onScope(scope);
    }

    /**
     * Ignores its argument and names the point by the mileage held in
     * HORIZONTAL_CURVE_STAKE_MANAGER.
     */
    protected String getStakePointName(double currentMileage) {
        return getStakeNoInfo(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
    }

    /**
     * An override point between stake point naming and the mileage-to-stake-number conversion.
     */
    protected String getStakeNoInfo(double currentStakeMileage) {
        return getStakeNoByMileage(currentStakeMileage);
    }

    protected String getStakeNoByMileage(double mileage) {
        return StakeNoUtil.getStakeNoByMileage(mileage);
    }

    @Override
    protected void onFailed(int status) {

    }
}
