/*
 * Forwards bytes from one accepted TCP socket to an output stream, wrapping them in framed
 * packets. run reads up to 1024 bytes at a time until end of stream, passes each chunk to
 * sendVDCmd and then calls cancel to close the socket. DifferServiceThread gives every instance
 * the same stream, so each chunk is written while holding that stream's monitor.
 */
package cn.altarex.igsm.server;

import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

/**
 * 传输差分数据的线程
 */
public class DifferDataTransferThread extends Thread {
    /**
     * 标准输入流
     */
    private InputStream is;
    /**
     * 标准输出流
     */
    private DataOutputStream dos;

    /**
     * 套接字
     */
    private Socket socket;

    /**
     * 是否需要运行
     */
    private boolean needRun = true;
    
    private static final String TAG="DifferDataTransferThread";

    /**
     * @param socket 与哟个系好的socket通道，传输差分数据
     * @param dos    标准输出流，向设备返回差分数据
     * @throws IOException
     */
    public DifferDataTransferThread(Socket socket, DataOutputStream dos) throws IOException {
        this.socket = socket;
        this.is = socket.getInputStream();
        this.dos = dos;
    }

    @Override
    public void run() {
    	Log.d(TAG, "Started!");
        byte[] buffer = new byte[1024];
        try {
            // The inner loop stops only at end of stream, and needRun is then cleared, so the
            // outer loop runs once.
            while (needRun) {
                int len;
                while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                    if (dos != null) {
                        // Holding the lock keeps the packets of one chunk together when several
                        // transfer threads share the stream.
                        synchronized (dos) {
                            sendVDCmd(buffer,len);
                        }
                    }
                    Log.d(TAG, "DifferData sended!");
                }
                needRun = false;
            }
        } catch (Exception e) {
        	Log.e(TAG, "error!");
            e.printStackTrace();
        }
        cancel();
        Log.d(TAG, "ended!");
    }

    public void write(byte[] bs, int len) throws IOException {
        dos.write(bs, 0, len);
    }

    /**
     * Splits vLen bytes into packets of at most 55 data bytes. Each packet holds "$$VD", the byte
     * 0x18, a length byte, the data, an XOR of every byte from index 2 through the last data byte,
     * and then CR LF. For vLen 120 it sends two 64-byte packets and then one 19-byte packet
     * carrying 10 data bytes. A vLen of 0 sends nothing but still flushes.
     */
    public void sendVDCmd(byte[] vBuf, int vLen) throws IOException {
        byte buff[] = new byte[100];
        int nIndex = 0;

        buff[0] = '$';
        buff[1] = '$';
        buff[2] = 'V';
        buff[3] = 'D';
        buff[4] = 0x18;

        // These bytes are set only once, which works because full packets always come before the
        // one shorter final packet.
        buff[62] = 13;
        buff[63] = 10;
        //数据按每包最多55字节分包发送，每包单独计算异或校验
        while (vLen != 0) {
            if (vLen > 55) {
                buff[5] = 55;
                for (int i = 0; i < 55; i++) {
                    buff[i + 6] = vBuf[nIndex];
                    nIndex++;
                }
                byte uSum = 0;
                for (int k = 2; k < 61; k++) {
                    uSum = (byte) (buff[k] ^ uSum);
                }

                buff[61] = uSum;

                write(buff, 64);
                vLen -= 55;
            } else {
                buff[5] = (byte) vLen;
                for (int i = 0; i < vLen; i++) {
                    buff[i + 6] = vBuf[nIndex];
                    nIndex++;
                }

                byte uSum = 0;
                for (int k = 2; k < vLen + 6; k++) {
                    uSum = (byte) (buff[k] ^ uSum);
                }

                buff[vLen + 6] = uSum;
                buff[vLen + 7] = 13;
                buff[vLen + 8] = 10;

                write(buff, vLen + 9);
                vLen = 0;
            }
        }
        dos.flush();
    }

    /**
     * 断开连接
     */
    public void cancel() {
        try {
            if (is != null) {
                is.close();
                socket.close();
                is = null;
                socket = null;
            }
        } catch (Exception e) {

        } finally {
            needRun = false;
        }
    }
}
