/*
 * In-process channel that serializes outgoing messages to JSON for LocalDataHandlerChannelService.
 * In init it gives that service the base class's mHandler, so replies reach the handler thread
 * directly. Nothing needs releasing on destroy.
 */
package cn.altarex.igsm.survey;

import cn.altarex.gisbook.survey.LocalDataHandlerChannelService;
import cn.altarex.gisbook.survey.Message;
import cn.altarex.igsm.util.JSONUtil;

public class LocaleDataHandlerChannelManager extends DataChannelManager
{
    private LocalDataHandlerChannelService serverChannel = new LocalDataHandlerChannelService();

    public LocaleDataHandlerChannelManager()
    {
    }

    @Override
    public void onSendMessage(Message message)
    {
        serverChannel.onMessage(JSONUtil.toJSONString(message));
    }

    @Override
    protected void onDestroy()
    {
    }

    @Override
    protected boolean init()
    {
        serverChannel.setHandler(mHandler);
        return true;
    }

}
