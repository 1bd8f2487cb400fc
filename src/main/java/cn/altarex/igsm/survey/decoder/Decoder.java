/*
 * Moves received survey messages onto the Android main thread. receive posts each message to a
 * main-looper Handler with a 100 ms delay. When it runs, the handler turns the message's op params
 * into JSON text and calls the abstract decode(Message, String). destroy drops messages that are
 * still waiting.
 */
package cn.altarex.igsm.survey.decoder;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.igsm.survey.controller.Controller;

import com.alibaba.fastjson.JSONObject;

public abstract class Decoder implements DataChannelConstants {
    /**
     * A single id for every posted message, so removeMessages in destroy can clear all pending
     * ones at once.
     */
    private final int MESSAGE_ID = 100;

    protected Decoder() {
        // Both constructors build the same main-looper handler, so decode always runs on the UI
        // thread whichever constructor a subclass uses.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message osMsg) {
                cn.altarex.gisbook.survey.Message msg = (cn.altarex.gisbook.survey.Message) osMsg.obj;
                JSONObject paramObj = msg.op.params;
                // Null params become null text, which BaseDecoder.decode treats as nothing to
                // decode.
                String s = paramObj != null ? paramObj.toJSONString() : null;
                decode(msg, s);
            }
        };
    }
    protected abstract void decode(cn.altarex.gisbook.survey.Message msg, String data) ;


    protected Controller.MessageListener mListener;

    public Decoder(Controller.MessageListener l) {
        this.mListener = l;
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message osMsg) {
                cn.altarex.gisbook.survey.Message msg = (cn.altarex.gisbook.survey.Message) osMsg.obj;
                JSONObject paramObj = msg.op.params;
                String s = paramObj != null ? paramObj.toJSONString() : null;
                decode(msg, s);
            }
        };
    }

    /**
     * 消息返回
     *
     * @param msg
     */
    public void receive(cn.altarex.gisbook.survey.Message msg) {
        Message osMsg = handler.obtainMessage(MESSAGE_ID, msg);
        // Each message waits 100 ms. Messages posted with the same delay keep their order, so
        // replies are decoded in the order they were received.
        handler.sendMessageDelayed(osMsg, 100L);
    }

    private Handler handler;


    public void destroy() {
        // Only removes messages not yet handled; a decode already running is not interrupted, and
        // later receive calls can still post.
        handler.removeMessages(MESSAGE_ID);
    }
}
