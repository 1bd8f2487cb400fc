/*
 * Moves work onto a dedicated HandlerThread. dispatchMessage parses text on the caller's thread
 * and posts the Message to that thread, where handleMessage runs the executor, so operations run
 * one after another there. Replies go to the client Handler as what 0 with the Message as obj.
 */
package cn.altarex.gisbook.survey;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.alibaba.fastjson.JSON;

public class LocalDataHandlerChannelService extends DataChannelService
        implements Handler.Callback {

    private Handler clientHandler;
    private HandlerThread serverThread = new HandlerThread(
            "data-channel-server-thread");
    private Handler serverHandler;

    public LocalDataHandlerChannelService() {
        serverThread.start();
        serverHandler = new Handler(serverThread.getLooper(), this);
    }

    public void setHandler(Handler handler) {
        clientHandler = handler;
    }

    @Override
    public void sendMessage(Message message) {
        // Replies sent before setHandler, or with a null message, are dropped.
        if (message != null) {
            if (clientHandler != null) {
                android.os.Message msg = clientHandler
                        .obtainMessage(0, message);
                clientHandler.sendMessage(msg);
            }
        }
    }

    @Override
    public boolean handleMessage(android.os.Message message) {
        Log.d(TAG, message.obj.toString());

        // Runs on the server thread, so a slow operation, such as a start waiting for the previous
        // survey thread to end, delays every later message.
        executor.dispatchMessage((Message) message.obj);
        return true;
    }

    @Override
    public void dispatchMessage(String message) {
        Message m = JSON.parseObject(message, Message.class);
        m.service = this;

        android.os.Message osMsg = serverHandler.obtainMessage();
        osMsg.obj = m;

        serverHandler.sendMessage(osMsg);
    }


}
