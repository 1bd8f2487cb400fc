/*
 * Queries the receiver's function registration list for ids 5, 16, 8 and 9. It keeps functions
 * whose status is limited or expired and whose expiry date is at most three days away or already
 * past, and pushes them as a list through the inherited sendMessage with type code 1.
 * getFunctionsExpirationDay builds that list, returning null when the query fails and an empty
 * list when nothing qualifies. readyExpiredDataAndSendMessage sends only a non-empty list.
 */
package cn.altarex.receiver;

import cn.altarex.framework.pushdata.AbsMessageCreator;
import cn.altarex.framework.pushdata.PushDataType;
import cn.altarex.util.DateUtil;

import com.AltaRex.framework.entity.ReceiverFunction;
import com.AltaRex.framework.servlet.CmdSocketClientServlet;
import com.AltaRex.ilip.constant.CPlusJSONConstants;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能注册过期提醒消息获取并推送
 */
public class ReceiverFunctionExpiredMessageCreator extends AbsMessageCreator implements PushDataType, ReceiverFunction.ReceiverFunctionIDS, CPlusJSONConstants.CPlusJSONPublicConstants {

    /**
     * 获取注册信号数据,筛选,推送
     */
    public void readyExpiredDataAndSendMessage() {
        final List<FunctionExpirationDay> funDayList = getFunctionsExpirationDay();
        if (funDayList != null && funDayList.size() != 0) {
            sendMessage(1, funDayList);
        }
    }

    /**
     * 返回空 则没有推送
     */
    private List<FunctionExpirationDay> getFunctionsExpirationDay() {
        List<FunctionExpirationDay> retVal = null;
        // A fresh Receiver is used. The query below writes a command on the shared command socket
        // and blocks about three seconds before reading the result.
        IReceiver rec = new Receiver();

        JSONArray ids = new JSONArray();
        ids.add(5);
        ids.add(16);
        ids.add(8);
        ids.add(9);
        String res = rec.getReceiverFunctionRegisterList(ids.toJSONString(), CmdSocketClientServlet
                .getCmdSocketClientServlet().getCmdUtil());

        JSONObject funResObj = JSON.parseObject(res);
        int status = funResObj.getIntValue("status");
        if (status == 1) {
            status = funResObj.getIntValue("status");

            //如果注册信息获得成功 继续检测
            if (status == 1) {
                List<JSONObject> funList = JSON.toJavaObject(funResObj.getJSONObject("result")
                        .getJSONArray("funRegList"), List.class);
                if (funList != null) {
                    int len = funList.size();
                    final long currentTimeMil = System.currentTimeMillis();
                    final long day = 86400000;
                    retVal = new ArrayList<>();
                    for (int i = 0; i < len; i++) {
                        ReceiverFunction fun = JSON.toJavaObject(funList.get(i), ReceiverFunction.class);
                        if (fun.getStatus() == ReceiverFunction.FunctionStatus.LIMITED.status
                                || fun.getStatus() == ReceiverFunction.FunctionStatus.EXPIRED.status) {
                            try {
                                Date exDate = DateUtil.parse(fun.getExpiredDate());
                                long exTimeMil = exDate.getTime();
                                // Whole days left, truncated toward zero by integer division. An
                                // expiry 2.5 days ahead gives 2 and one 1.5 days past gives -1, so
                                // anything due within three days or already expired passes the
                                // check below.
                                int d = (int) ((exTimeMil - currentTimeMil) / day);
                                if (d <= 3) {
                                    //三天内到期或已过期
                                    FunctionExpirationDay expirationDay = new FunctionExpirationDay(fun.getId(), d);
                                    retVal.add(expirationDay);
                                }
                            } catch (Exception e) {
                                // An unparsable expiry date skips only that function, and the rest
                                // are still checked.
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
        return retVal;
    }

}
