/*
 * Decodes the reply for a changed stake point into TargetPoint. It reports a result-point name
 * derived from targetMileage to an optional name listener, then passes the point to
 * ChangedStakePointListener. It maps two failure statuses to separate error callbacks.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.controller.StakeResultPointNameListener;
import cn.altarex.igsm.survey.listener.ChangedStakePointListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSONObject;

public class ChangedStakePointDecoder extends BaseDecoder {


    private ChangedStakePointListener mChangedListener;

    /**
     * No MessageListener is passed up, so the base decoder's mListener is null here.
     */
    public ChangedStakePointDecoder(ChangedStakePointListener changedListener) {
        this.mChangedListener = changedListener;
    }

    public void setStakeResultPointNameListener(StakeResultPointNameListener nameListener){
        this.mNameListener = nameListener;

    }
    private StakeResultPointNameListener mNameListener;
    @Override
    protected void decode(Message msg, int status, JSONObject resObj) {
        TargetPoint tPnt = JSONUtil.toJavaObject(resObj, TargetPoint.class);
        // The name is computed from targetMileage only when a name listener has been set through
        // setStakeResultPointNameListener.
        if (mNameListener != null) {
            mNameListener.onResultName(LineStakeUtil.getStakePointResultName(tPnt.targetMileage));
        }
        mChangedListener.onTarget(tPnt);
    }

    @Override
    protected void onFailed(int status) {
        // Statuses other than -9999 and -1 fall through the switch, and no callback runs for them.
        switch (status) {
            case -9999://当前点为空（GPS点）
                mChangedListener.onChangedError();
                break;
            case -1://超出一定范围
                mChangedListener.onOutRange();
                break;
        }
    }

    /**
     * Filled by JSONUtil from the result object, so the field names must match the keys in the
     * reply.
     */
    public static class TargetPoint {
        public double targetMileage;//目标里程	double
        public int targetSegmentNo;//目标里程对应的段号	int
        public Point stakePoint;//目标点		Point
    }
}
