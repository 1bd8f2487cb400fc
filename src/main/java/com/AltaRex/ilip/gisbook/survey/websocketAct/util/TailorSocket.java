/*
 * Jetty text WebSocket endpoint that adds each socket to the static _members set when it opens and
 * removes it when it closes, so the set holds the sockets that are between open and close.
 * Incoming text goes to a NetDataChannelService owned by that socket, and sendMessage writes text
 * back on the connection stored at open.
 */
package com.AltaRex.ilip.gisbook.survey.websocketAct.util;

import cn.altarex.gisbook.survey.DataChannelService;
import cn.altarex.gisbook.survey.NetDataChannelService;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.eclipse.jetty.websocket.WebSocket;

public class TailorSocket   implements WebSocket.OnTextMessage{

    /**
     * CopyOnWriteArraySet lets code iterate the members while sockets are added or removed on
     * other threads, without a ConcurrentModificationException.
     */
    public static final Set<TailorSocket> _members = new CopyOnWriteArraySet<TailorSocket>();

    private Connection _connection;
    DataChannelService channelService = new NetDataChannelService();

    @Override
    public void onMessage(String message) {
        channelService.onMessage(message);
    }
    /**
     * sendMessage and isOpen use the connection stored in onOpen, so onOpen must run before either
     * is called.
     */
    public void sendMessage(String msg) throws IOException {
        _connection.sendMessage(msg);
    }
    @Override
    public void onClose(int arg0, String arg1) {
        _members.remove(this);
    }
    public boolean isOpen() {
        return _connection.isOpen();
    }

    @Override
    public void onOpen(Connection arg0) {
        _members.add(this);
        _connection = arg0;
    }

}
