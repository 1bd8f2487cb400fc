/*
 * Broadcasts every reply to all open sockets in the shared TailorSocket member list as the
 * Message's toString text. Closed sockets are skipped, and an IOException on one socket is printed
 * without stopping delivery to the rest.
 */
package cn.altarex.gisbook.survey;

import com.AltaRex.ilip.gisbook.survey.websocketAct.util.TailorSocket;

import java.io.IOException;

/**
 * 网络通道
 */
public class NetDataChannelService extends DataChannelService {

    @Override
    public void sendMessage(Message msg) {
        for (TailorSocket socket : TailorSocket._members) {
            if (socket.isOpen()) {
                try {
                    socket.sendMessage(msg.toString());
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
