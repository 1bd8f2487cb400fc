/*
 * Deprecated in-process channel that polls LocalDataChannelService from a background thread. init
 * creates that thread, which loops waiting on the service's shared lock. Each time it wakes, it
 * reads the pending messages, re-serializes each non-null one, passes it to onMessage, then pauses
 * 200 ms. A null message array ends the loop, and onDestroy clears isRun and interrupts the
 * thread. Outgoing messages are serialized and handed straight to the service.
 */
package cn.altarex.igsm.survey;

import cn.altarex.gisbook.survey.DataChannelService;
import cn.altarex.gisbook.survey.LocalDataChannelService;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.util.JSONUtil;

import com.alibaba.fastjson.JSON;

@Deprecated
public class LocalDataChannelManager extends DataChannelManager
{
    /**
     * Static, so all instances share this thread reference.
     */
    private static Thread channelThread;
    private boolean isRun = false;

    private DataChannelService serverChannel = new LocalDataChannelService();

    /**
     * 开启线程获取server响应的数据
     *
     * @return 是否开启成功
     */
    @Override
    protected boolean init()
    {
        if (!isStarted)
        {
            channelThread = new Thread()
            {
                @Override
                public void run()
                {
                    startChannel();
                }
            };
        }
        channelThread.start();
        return isStarted;
    }

    /**
     * 启动server，通过循环获取serve返回的数据
     */
    private void startChannel()
    {
        isStarted = true;
        isRun = true;
        while (isRun)
        {
            try
            {
                synchronized (LocalDataChannelService.lock)
                {
                    // wait releases the lock until the thread is notified or interrupted; the
                    // messages are then read while the lock is held again.
                    LocalDataChannelService.lock.wait();
                    Message[] messages = LocalDataChannelService.getMessages();
                    if (messages != null)
                    {
                        for (Message msg : messages)
                        {
                            if (msg != null)
                            {
                                onMessage(JSON.toJSONString(msg));
                            }
                        }
                        // The sleep happens while the lock is still held, so nothing else can take
                        // the lock for those 200 ms.
                        Thread.sleep(200);
                    } else
                    {
                        return;
                    }
                }

            } catch (InterruptedException e)
            {
                // An interrupt is only logged. The loop then ends only if isRun is false, which
                // onDestroy sets before interrupting.
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onSendMessage(Message message)
    {
        serverChannel.onMessage(JSONUtil.toJSONString(message));
    }


    @Override
    protected void onDestroy()
    {
        isRun = false;
        if (channelThread != null)
        {
            channelThread.interrupt();
            channelThread = null;
        }
    }
}
