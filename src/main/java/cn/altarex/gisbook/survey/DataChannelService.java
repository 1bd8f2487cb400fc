/*
 * Entry point of a message channel. Incoming JSON text becomes a Message whose service field
 * points back here, so replies return on the same channel. The shared Executor then runs it on the
 * calling thread unless a subclass overrides dispatch.
 */
package cn.altarex.gisbook.survey;

import com.alibaba.fastjson.JSON;

/**
 * 数据传输通道
 */
public abstract class DataChannelService implements DataChannelConstants {

    public static final int CLIENT_MESSAGE_ID = 2001;
    protected static final String TAG = DataChannelService.class.getSimpleName();

    protected final Executor executor = new Executor();

    /**
     * 模拟接收消息
     *
     * @param message
     */
    public void onMessage(String message) {
        dispatchMessage(message);
    }

    public void dispatchMessage(String message) {
        Message m = JSON.parseObject(message, Message.class);
        m.service = this;
        executor.dispatchMessage(m);
    }

    public abstract void sendMessage(Message msg);

}
