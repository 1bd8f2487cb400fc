/*
 * Keeps outgoing replies in one static mailbox shared by all instances and guarded by lock.
 * sendMessage appends and wakes threads waiting on the lock, and getMessages drains everything
 * queued.
 */
package cn.altarex.gisbook.survey;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地采点通道
 *
 */
public class LocalDataChannelService extends DataChannelService {

    public final static Object lock = new Object();

    @Override
    public void sendMessage(Message message) {

        synchronized (lock) {
            // When six messages are queued the box is emptied first, so it never holds more than
            // six and older unread replies are lost.
            if (MESSAGE_BOX.size() > 5) {
                MESSAGE_BOX.clear();
            }
            MESSAGE_BOX.add(message);
            lock.notifyAll();
        }
    }

    private static List<Message> MESSAGE_BOX = new ArrayList<Message>();

    public static final Message[] getMessages() {
        synchronized (lock) {
            Message[] array = new Message[MESSAGE_BOX.size()];
            MESSAGE_BOX.toArray(array);
            MESSAGE_BOX.clear();
            return array;
        }
    }

}
