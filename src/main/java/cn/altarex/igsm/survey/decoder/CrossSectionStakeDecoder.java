/*
 * Adds the left and right side points of a cross section to horizontal curve staking, then leaves
 * the stake point, pile point, guide text and scope to the parent decoder. It overrides
 * getStakePointName, which the parent's decode calls. Every stake point name therefore gets the
 * manager's X offset appended after a slash.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.config.TemporaryCache;
import cn.altarex.igsm.mgr.road.RoadStakeManager;
import cn.altarex.igsm.survey.listener.CrossSectionSurveyListener;
import cn.altarex.igsm.util.JSONUtil;
import cn.altarex.util.NumberFormatUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

public class CrossSectionStakeDecoder extends HorizontalCurveStakeDecoder implements CPlusJSONConstants.CPlusJSONRoad{
    private CrossSectionSurveyListener mListener;

    public CrossSectionStakeDecoder(CrossSectionSurveyListener l) {
        super(l);
        this.mListener = l;
    }




    @Override
    protected void decode(Message msg, int status,JSONObject resObj) {
        // Both side points must be present; if either is missing, onSidePoint is skipped and the
        // rest of the decoding still runs.
        Point leftPoint = JSONUtil.toJavaObject(resObj.get("leftPoint"), Point.class);
        Point rightPoint = JSONUtil.toJavaObject(resObj.get("rightPoint"), Point.class);
        if (leftPoint != null && rightPoint != null) {
            mListener.onSidePoint(leftPoint, rightPoint);
        }
        // The parent's decode runs after the side points, so onSidePoint fires before onStakePoint
        // and the other parent callbacks.
        super.decode(msg,status,resObj);
    }


    @Override
    protected String getStakePointName(double currentMileage) {
        boolean autoCurrentPointToStakePoint = TemporaryCache.getInstance().getRoadStakeSetting().getStakePointType() == 1.0;//1.0 当前点对应桩点   0.0 与目标点对应桩点
        StringBuilder sb = new StringBuilder();
        // For example, with stake point type 1.0 and a current mileage of m, the name is the stake
        // number for m, a "/", and the X offset formatted by NumberFormatUtil. With any other
        // type, the first part comes from the parent, which uses the manager's current mileage.
        sb.append( autoCurrentPointToStakePoint ? getStakeNoInfo(currentMileage) : super.getStakePointName(currentMileage)).append("/").append(NumberFormatUtil.format(RoadStakeManager.HORIZONTAL_CURVE_STAKE_MANAGER.getXOffsetDistance(), 0, 1));
       return sb.toString();
    }

    /**
     * Overridden with an empty body, so failed statuses are ignored, just as in the parent.
     */
    @Override
    protected void onFailed(int status) {

    }
}
