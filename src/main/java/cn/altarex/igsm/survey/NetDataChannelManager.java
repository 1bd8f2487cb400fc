/*
 * WebSocket channel built on the autobahn client. init connects to the "surveyws" endpoint,
 * incoming text frames go to onMessage for matching in the base class, and outgoing messages are
 * sent as their toString text. When the socket closes, a retry of init is posted to mHandler after
 * RECONNECT_DELAY, unless onDestroy has set isCustmClosed. A message sent while isStarted is false
 * is dropped without notice, and send errors are swallowed.
 */
package cn.altarex.igsm.survey;

import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.web.Action;

import de.tavendo.autobahn.WebSocketConnection;
import de.tavendo.autobahn.WebSocketException;
import de.tavendo.autobahn.WebSocketHandler;

public class NetDataChannelManager extends DataChannelManager
{

    /**
     * Static, so it is shared by all instances.
     */
    protected static boolean isCustmClosed = false;
    private static final long RECONNECT_DELAY = 5000;
    private WebSocketConnection wsConn = new WebSocketConnection();

    public NetDataChannelManager()
    {
    }

    @Override
    public boolean init()
    {
        try
        {
            wsConn.connect(Action.getWebsokcetURL("surveyws"), new WebSocketHandler()
            {
                public void onBinaryMessage(byte[] payload)
                {
                    super.onBinaryMessage(payload);
                }

                @Override
                public void onClose(int code, String reason)
                {
                    // Marks the channel down at once, so onSendMessage drops messages until it
                    // reconnects.
                    isStarted = false;
                    // reconnect after RECONNECT_DELAY ms unless the channel was closed on purpose
                    mHandler.postDelayed(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (!isCustmClosed)
                            {
                                init();
                            }
                        }
                    }, RECONNECT_DELAY);
                }

                public void onRawTextMessage(byte[] payload)
                {
                    super.onRawTextMessage(payload);
                }

                @Override
                public void onTextMessage(String payload)
                {
                    // onMessage parses the text and posts it to the handler thread.
                    onMessage(payload);
                }

                public void onOpen()
                {
                    super.onOpen();
                    isStarted = true;
                }
            });
        } catch (WebSocketException e)
        {
            e.printStackTrace();
            isStarted = false;
            return false;
        }
        // Cleared so a later close reconnects again. isStarted becomes true here even if
        // onOpen has not yet fired.
        isCustmClosed = false;
        isStarted = true;
        return isStarted;
    }

    @Override
    public void onSendMessage(Message msg)
    {
        if (isStarted)
        {
            try
            {
                // Sends Message.toString, not the JSONUtil serialization that the local channels
                // use.
                wsConn.sendTextMessage(msg.toString());
            } catch (Exception e)
            {
            }
        }
    }


    @Override
    protected void onDestroy()
    {
        // Set before disconnecting, so any onClose that follows does not schedule a reconnect.
        isCustmClosed = true;
        if (wsConn != null)
        {
            wsConn.disconnect();
            wsConn = null;
        }
    }
}
