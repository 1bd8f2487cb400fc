/*
 * Decodes point staking replies into PointStakeResult. It reports the formatted guide text, the
 * whole result and the scope to PointStakeListener, then broadcasts the current point. Failed
 * statuses are ignored.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.entity.PointStakeResult;
import cn.altarex.igsm.survey.PointStakeUtil;
import cn.altarex.igsm.survey.listener.PointStakeListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

/**
 * 点放样解码
 */
public class PointStakeDecoder extends BaseDecoder implements CPlusJSONConstants.CPlusJSONPublicConstants {
    private PointStakeListener mListener;
    public PointStakeDecoder(PointStakeListener l) {
        super(l);
        this.mListener = l;
    }

    @Override
    protected void decode(Message msg,int status,JSONObject resObj) {
        PointStakeResult res = JSONUtil.toJavaObject(resObj, PointStakeResult.class);
        // The guide text depends on res.guideInfo, which is also read again for the scope below.
        String guideInfo = PointStakeUtil.getPointStakeGuideStr(res.guideInfo);
        mListener.onGuideInfo(guideInfo);
        mListener.onResult(res);
        // The scope is reported after onResult, so a listener sees the full result before the
        // scope changes.
        mListener.onScope(res.guideInfo.currentScope);
        // The broadcast comes last, after all the listener callbacks.
        sendCurrentLocationBroadCast(res.currentPoint);
    }

    @Override
    protected void onFailed(int status) {

    }
}
