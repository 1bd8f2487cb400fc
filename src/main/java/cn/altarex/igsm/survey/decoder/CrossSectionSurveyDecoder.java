/*
 * Decodes a cross-section survey reply. It pulls up to five points and the current mileage out of
 * the result and reports the stake, pile and side points, the current stake number and a formatted
 * guide string to CrossSectionSurveyListener. Last, it broadcasts the current point. The guide
 * values switch to kilometres when PointStakeUtil says so, and the same unit label is then used
 * for all three values.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.gisbook.survey.StakeNoUtil;
import cn.altarex.igsm.R;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.survey.listener.CrossSectionSurveyListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

import java.util.Locale;

public class CrossSectionSurveyDecoder extends BaseDecoder implements CPlusJSONConstants.CPlusJSONPublicConstants, CPlusJSONConstants.CPlusJSONStakeConstants, CPlusJSONConstants.CPlusJSONRoad {
    private CrossSectionSurveyListener mListener;

    public CrossSectionSurveyDecoder(CrossSectionSurveyListener l) {
        super(l);
        this.mListener = l;
    }


    /**
     * Each point may be absent; the callback for a point runs only when it decoded to a non-null
     * value.
     */
    protected void decode(Message msg, int status,JSONObject resObj) {
        Point stakePoint = JSONUtil.toJavaObject(resObj.get("stakePoint"), Point.class);
        Point currentPoint = JSONUtil.toJavaObject(resObj.get("currentPoint"), Point.class);
        Point pilePoint = JSONUtil.toJavaObject(resObj.get("pilePoint"), Point.class);
        Point leftPoint = JSONUtil.toJavaObject(resObj.get("leftPoint"), Point.class);
        Point rightPoint = JSONUtil.toJavaObject(resObj.get("rightPoint"), Point.class);
        // getDoubleValue yields 0 when "currentMileage" is missing, so the stake number then falls
        // back to mileage 0.
        double currentMileage = resObj.getDoubleValue("currentMileage");

        String currentStakeNO = StakeNoUtil.getStakeNoByMileage(currentMileage);

        if (stakePoint != null){
            stakePoint.setName(getStakePointName(currentMileage));
            mListener.onStakePoint(stakePoint);
        }


        if (pilePoint != null) {
            mListener.onPilePoint(pilePoint);
        }

        // onSidePoint needs both side points; one side alone is not reported.
        if (leftPoint != null && rightPoint != null) {
            mListener.onSidePoint(leftPoint, rightPoint);
        }

        mListener.onCurrentStakeNo(currentStakeNO);


        // getCrossSectionSurveyGuideInfo reads distance first, so a reply without "guideInfo"
        // would reach it with whatever toJavaObject returns for a missing object.
        String guideInfo = getCrossSectionSurveyGuideInfo(JSONUtil.toJavaObject(resObj.getJSONObject("guideInfo"), CrossSectionGuideInfo.class));
        mListener.onGuideInfo(guideInfo);

        // Runs after all listener callbacks, so receivers of the broadcast see the point only once
        // the screen callbacks are done.
        sendCurrentLocationBroadCast(currentPoint);
    }

    @Override
    protected void onFailed(int status) {

    }

    /**
     * Divides in place, which changes the object passed in, not a copy. For example, xOffset 2500
     * becomes 2.5.
     */
    private static void changeUnitValueToKiloMeter(CrossSectionGuideInfo info) {
        info.xOffset /= 1000;
        info.yOffset /= 1000;
        info.distance /= 1000;
    }


    public String getCrossSectionSurveyGuideInfo(CrossSectionGuideInfo guideInfo) {
        // One unit is chosen for all three values together, so they are either all scaled or none
        // is.
        boolean useKiloMeterUnit = PointStakeUtil.checkUseKiloMeterUnit(new double[]{guideInfo.distance, guideInfo.xOffset, guideInfo.yOffset});
        String unit = PointStakeUtil.getUnit(useKiloMeterUnit);

        if (useKiloMeterUnit) {
            changeUnitValueToKiloMeter(guideInfo);
        }

        // Locale.ROOT keeps a dot as the decimal separator whatever the device language is. The
        // argument order (xOffset, unit, yOffset, unit, distance, unit) must match the
        // placeholders in the string resource.
        return String.format(Locale.ROOT, SMApplication.getInstance().getString(R.string.cross_section_survey_guide_str), guideInfo.xOffset, unit, guideInfo.yOffset, unit, guideInfo.distance, unit);
    }

    /**
     * Stake point type 1.0 names the point by the reply's current mileage; any other value uses
     * the mileage held by HORIZONTAL_CURVE_STAKE_MANAGER.
     */
    protected String getStakePointName(double currentMileage) {
        boolean autoCurrentPointToStakePoint = TemporaryCache.getInstance().getRoadStakeSetting().getStakePointType() == 1.0;//1.0 当前点对应桩点   0.0 与目标点对应桩点
        return  autoCurrentPointToStakePoint?StakeNoUtil.getStakeNoByMileage(currentMileage):StakeNoUtil.getStakeNoByMileage(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getCurrentMileage());
    }



    /**
     * The fields hold metres as decoded and become kilometres only after
     * changeUnitValueToKiloMeter.
     */
    static class CrossSectionGuideInfo{
        public double xOffset;
        public double yOffset;
        public double distance;

        public CrossSectionGuideInfo() {
        }
    }
}
