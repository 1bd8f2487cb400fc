/*
 * Decodes the reply that sets up straight-line staking into a list of numbered stake points. The
 * list reaches InitStraightLineListener only when LineStakeManager reports stake method 5.
 * Failures produce no callback.
 */
package cn.altarex.igsm.survey.decoder;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.mgr.survey.LineStakeManager;
import cn.altarex.igsm.survey.listener.InitStraightLineListener;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * 直线放样的解码监听器
 */
public class InitStraightLineDecoder extends BaseDecoder {
    private InitStraightLineListener mListener;
    /**
     * Uses the no-argument BaseDecoder constructor, so no MessageListener is stored.
     */
    public InitStraightLineDecoder(InitStraightLineListener l) {
        this.mListener = l;
    }

    @Override
    protected void decode(Message msg,int status,JSONObject resObj) {
        // With any other stake method, a successful reply is decoded but the listener is not
        // called.
        if(LineStakeManager.getStakeMethod() == 5){
            InitResult res = JSONUtil.toJavaObject(resObj, InitResult.class);
            mListener.onResult(res.points);
        }
    }

    @Override
    protected void onFailed(int status) {

    }


    /**
     * The "points" array in the result maps onto this list by field name.
     */
    public static class InitResult {
        public List<StakeNoPoint> points;

        public InitResult() {
        }
    }

    /**
     * 桩点:包含桩号和桩点信息
     *
     */
    public static class StakeNoPoint extends Point {
        public int pointNo;//桩号对应的点号
        public double mileage;//桩号对应的里程

        public StakeNoPoint() {

        }
    }

}
