/*
 * Chooses the channel transport from SysConstant.Requset.isRemoteRequest: NetDataChannelManager (a
 * WebSocket) for remote requests, otherwise LocaleDataHandlerChannelManager. Each call builds a
 * new instance that has not been initialised.
 */
package cn.altarex.igsm.survey;

import cn.altarex.igsm.util.SysConstant;

/**
 * Creates the data channel manager matching the current request mode.
 */
public class DataChannelManagerFactory
{
    public static final DataChannelManager getDataChannelManager()
    {
        DataChannelManager channelMgr = null;
        if (SysConstant.Requset.isRemoteRequest())
        {
            channelMgr = new NetDataChannelManager();
        } else
        {
            channelMgr = new LocaleDataHandlerChannelManager();
        }
        return channelMgr;
    }
}
