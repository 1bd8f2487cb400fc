/*
 * Lazily created singleton that turns a base-station change into a push message. Given the new and
 * previous base points, it computes the distance between them and wraps both points and that
 * distance in a BaseStationChangedData. It logs the data and passes it to the inherited
 * sendMessage with type code 2.
 */
package cn.altarex.receiver;

import android.util.Log;

import cn.altarex.framework.pushdata.AbsMessageCreator;
import cn.altarex.framework.pushdata.PushDataType;
import cn.altarex.math.CalculateUtils;

import com.AltaRex.framework.entity.View_feature_pointTO;

/**
 * 基站变更消息主题
 */
public class BaseStationChangedMessageCreator extends AbsMessageCreator implements PushDataType {

    private static BaseStationChangedMessageCreator instance;

    public static final BaseStationChangedMessageCreator getInstance() {
        if (null == instance) {
            instance= new BaseStationChangedMessageCreator();
        }
        return instance;
    }
    

    public void sendBaseStationChangedMessage(View_feature_pointTO currentBase, View_feature_pointTO preBase) {
        // If either point is missing, nothing is computed or sent.
        if(currentBase ==null || preBase ==null){
            return;
        }

        double dis = CalculateUtils.calculateLengthByTwoPoint(currentBase, preBase);
        BaseStationChangedData baseData = new BaseStationChangedData(currentBase, preBase, dis);
        Log.d("BaseStationChangedMessageCreator",String.valueOf(baseData));
        sendMessage(2,baseData);
    }
}
