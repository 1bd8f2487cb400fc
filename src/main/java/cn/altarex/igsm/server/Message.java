/*
 * Defines one integer message identifier and no behaviour.
 */
package cn.altarex.igsm.server;

public class Message {
    //回调处理信息
    public final static int RECEIVER_CONNECT_STATUS_ID = 1100;
}
