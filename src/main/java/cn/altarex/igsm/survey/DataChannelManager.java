/*
 * Base for request/response channels. Subclasses deliver outgoing messages in onSendMessage and
 * feed raw server replies to onMessage, and this class matches each reply to a recorded request
 * and runs that request's callback. initChannel must be called first: it starts a HandlerThread
 * and builds mHandler before calling the subclass init, so subclasses can use mHandler there.
 * Parsed replies are queued to the handler thread, so callbacks run on that thread. Only requests
 * with a callback are recorded, and a reply matches a record by a shared nonzero what.
 */
package cn.altarex.igsm.survey;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import cn.altarex.gisbook.survey.DataChannelConstants;
import cn.altarex.gisbook.survey.Message;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public abstract class DataChannelManager implements DataChannelConstants, Handler.Callback
{
    private static final String TAG = "DataChannelManager";
    protected boolean isStarted = false;
    protected Handler mHandler;
    private HandlerThread dataChannelThread;
    /**
     * Requests waiting for a reply, guarded by synchronizing on the list itself.
     */
    private List<Message> recordMessages = new ArrayList<Message>();

    @Override
    public boolean handleMessage(android.os.Message msg)
    {
        // Expects obj to hold a parsed survey Message, as posted by onMessage.
        Message orMsg = (Message) msg.obj;
        Log.d(TAG, orMsg.toString());
        dispatchMessage(orMsg);
        return true;
    }

    /**
     * 初始化
     */
    public void initChannel()
    {
        dataChannelThread = new HandlerThread("data-channel-thread");
        dataChannelThread.start();
        mHandler = new Handler(dataChannelThread.getLooper(), this);
        init();
    }

    public void destroy()
    {
        recordMessages.clear();
        // Quitting the looper stops delivery of queued replies before the subclass tears down its
        // transport.
        dataChannelThread.quit();
        onDestroy();
    }

    /**
     * 抽象方法供子类实现
     */
    protected abstract boolean init();

    protected abstract void onDestroy();

    public void sendMessage(Message message)
    {
        if (message.callback != null)
        {
            // Drops an earlier pending request with the same action and opera, so only the newest
            // one is called back.
            removeTimeoutMessage(message);
            synchronized (recordMessages)
            {
                recordMessages.add(message);
            }
        }
        onSendMessage(message);
    }

    private void removeTimeoutMessage(Message newMsg)
    {
        Message rMsg = null;
        int len = recordMessages.size();
        for (int i = 0; i < len; i++)
        {
            Message m = recordMessages.get(i);
            if (newMsg.op.action == m.op.action && newMsg.op.opera == m.op.opera)
            {
                rMsg = m;
                break;
            }
        }
        if (rMsg != null)
        {
            synchronized (recordMessages)
            {
                recordMessages.remove(rMsg);
            }
        }
    }

    protected abstract void onSendMessage(Message message);

    /**
     * 当获取到来自server的消息触发此方法
     */
    protected void onMessage(String res)
    {
        if (res != null)
        {
            android.os.Message msg = mHandler.obtainMessage();
            // Parsing runs on the caller's thread; only the parsed object crosses to the handler
            // thread.
            msg.obj = JSON.parseObject(res, Message.class);
            mHandler.sendMessage(msg);
        }
    }

    protected void dispatchMessage(Message msg)
    {
        Message rMsg = findRecordMessage(msg);
        // A reply that matches no record is ignored.
        if (rMsg != null && rMsg.callback != null)
        {
            rMsg.callback.handleMessage(rMsg);
        }
    }

    private Message findRecordMessage(Message newMsg)
    {
        Message rMsg = null;
        synchronized (recordMessages)
        {
            int len = recordMessages.size();
            for (int i = 0; i < len; i++)
            {
                Message m = recordMessages.get(i);
                // A what of 0 never matches, so a request sent with what 0 is recorded but never
                // called back. The matched record stays in the list, so a later reply with the
                // same what calls it again.
                if (m.what != 0 && m.what == newMsg.what)
                {
                    // Copies the reply's params into the recorded request, so the callback
                    // receives its own request object carrying the server's params.
                    m.op.params = newMsg.op.params;
                    rMsg = m;
                    break;
                }
            }
        }

        Log.d(TAG, String.valueOf(rMsg));
        return rMsg;
    }
}
