/*
 * Decodes the reply that moves an equidistant stake to a given mileage. The result object is
 * mapped onto TargetStake. The optional name listener is given a result-point name built from
 * targetMileage, and the changed-stake listener then receives the stake.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.survey.LineStakeUtil;
import cn.altarex.igsm.survey.controller.StakeResultPointNameListener;
import cn.altarex.igsm.survey.listener.ChangedStakeListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSONObject;

/**
 * 更改某一等距桩的测设数据解码
 */
public class ChangedStakeDecoder extends BaseDecoder {
    protected ChangedStakeListener mChangedListener;

    /**
     * Uses the protected no-argument BaseDecoder constructor, so the Decoder-level MessageListener
     * stays null and only mChangedListener receives callbacks.
     */
    public ChangedStakeDecoder(ChangedStakeListener l) {
        mChangedListener = l;
    }

    public void setStakeResultPointNameListener(StakeResultPointNameListener nameListener){
        this.mNameListener = nameListener;

    }
    private StakeResultPointNameListener mNameListener;
    @Override
    protected void decode(Message msg, int status,JSONObject resObj) {
        TargetStake ts = JSONUtil.toJavaObject(resObj, TargetStake.class);
        // The name listener is optional; when it is set, it is told before
        // mChangedListener.onTargetPoint runs.
        if(mNameListener!=null){
            mNameListener.onResultName(LineStakeUtil.getStakePointResultName(ts.targetMileage));
        }
        mChangedListener.onTargetPoint(ts);
    }


    @Override
    protected void onFailed(int status) {
        // Only status -9999 reaches onChangedError; every other failing status is ignored without
        // a callback.
        switch (status) {
            case -9999:
                mChangedListener.onChangedError(status);
                break;
        }
    }

    /**
     * 指定里程桩号的桩点。
     */
    public static class TargetStake {

        public double targetMileage;//桩号	number	桩号对应的里程，单位：米
        public boolean isMajor;//是否整桩	Boolean	整桩为true，否则为false
        public Point stakePoint;//桩点	point
    }


}
