/*
 * Turns a survey reply's JSON text into typed callbacks: decode(Message, String) parses the text,
 * reads the integer "status", and either hands the "result" object to the subclass's
 * decode(Message, int, JSONObject) or calls onFailed(status). Subclasses decide what success means
 * by overriding getSuccessCondition. They can also push the current position to other screens
 * through sendCurrentLocationBroadCast.
 */
package cn.altarex.igsm.survey.decoder;

import android.content.Intent;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.SMApplication;
import cn.altarex.igsm.survey.controller.Controller;
import cn.altarex.igsm.util.JSONUtil;

import com.AltaRex.framework.entity.Point;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSONObject;

public abstract class BaseDecoder extends Decoder implements CPlusJSONConstants.CPlusJSONPublicConstants {
    protected BaseDecoder() {
    }



    public BaseDecoder(Controller.MessageListener l) {
        super(l);
    }

    @Override
    protected void decode(Message msg, String data) {
        // Null or empty data returns without calling decode or onFailed, so the listeners hear
        // nothing for such a reply.
        if (data != null && !"".equals(data)) {
            JSONObject dataObj = JSONUtil.parseObject(data);
            int status = dataObj.getIntValue("status");
            if (getSuccessCondition(status)) {
                // A successful reply with no "result" key passes null here, and the subclass
                // decode gets that null.
                JSONObject resObj = (JSONObject) dataObj.get("result");
                decode(msg,status,resObj);
            } else {
                onFailed(status);
            }
        }
    }
    protected abstract void decode(Message msg,int status,JSONObject resObj);


    protected abstract void onFailed(int status);

    /**
     * By default, only status 1 counts as success; for example, status 0 or -9999 goes to
     * onFailed.
     */
    protected boolean getSuccessCondition(int status){
        return status == 1;
    }

    /**
     * 当前的位置信息往页面发送广播
     * @param location
     */
    protected void sendCurrentLocationBroadCast(Point location) {
        // Each call overwrites the same extra on the shared intent, so the broadcast carries only
        // the latest point.
        mLocationIntent.putExtra("cn.altarex.position.LOCATION", JSONUtil.toJSONString(location));
        SMApplication.getInstance().sendBroadcast(mLocationIntent);
    }

    protected final Intent mLocationIntent = new Intent("cn.altarex.position.stake.LOCATION_CHANGED");

}
