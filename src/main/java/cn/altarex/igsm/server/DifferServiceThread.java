/*
 * Listens on a TCP port and starts a DifferDataTransferThread for each client, giving every one
 * the same Bluetooth output stream. cancel clears needRun and closes the server socket, which ends
 * the blocking accept with an exception. Because needRun is already false at that point, that
 * exception posts no CODE_ERROR to the handler.
 */
package cn.altarex.igsm.server;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.util.Log;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;

public class DifferServiceThread extends Thread {
    private InputStream is;
    private DataOutputStream dos;
    private ServerSocket ss = null;
    /**
     * Volatile because cancel runs on a different thread than the accept loop.
     */
    private volatile boolean needRun = true;
    private Handler mHandler;
    
    private static final String TAG="DifferServiceThread";

    /**
     * With a null btSocket the streams stay null, and transfer threads then drop the data they
     * read.
     */
    public DifferServiceThread(int port, BluetoothSocket btSocket, Handler diffHandler) throws IOException {
        ss = new ServerSocket(port);
        mHandler = diffHandler;
        if (btSocket != null) {
            InputStream tmpIs = btSocket.getInputStream();
            DataOutputStream tmpDos = new DataOutputStream(btSocket.getOutputStream());
            is = tmpIs;
            dos = tmpDos;
        }
    }

    @Override
    public void run() {
    Log.d(TAG, "starting!");
        try {
            while (needRun) {
                Log.d(TAG, "waiting for DifferClient!");
                Socket socket = ss.accept();
                Log.d(TAG, "DifferClient connected!");
                Log.d(TAG, "ready to read DifferServiceData!");
                //开启一条线程，处理这条差分数据通道
                DifferDataTransferThread ddtt = new DifferDataTransferThread(socket, dos);
                ddtt.start();
            }
        } catch (Exception e) {
        	Log.e(TAG, "error");
            e.printStackTrace();
            // Only an unexpected failure is reported; a stop through cancel stays silent.
            if (needRun) {
                sendError();
            }
        }
        Log.d(TAG, "ended!");
    }

    public void write(byte[] bs) throws IOException {
        dos.write(bs);
        dos.flush();
    }

    public void cancel() {
        try {
            Log.d(TAG, "interfacemode end!");
            needRun = false;
            if (ss != null) {
                ss.close();
                ss = null;
            }
        } catch (Exception e) {

        }
    }
    private void sendError() {
        sendMessage(DiffMessageCode.CODE_ERROR);
    }
    private void sendMessage(int code){
    	// Without a handler, status codes are dropped.
    	if (mHandler==null)
    	return;
    	mHandler.sendMessage(mHandler.obtainMessage(code));
    }
    
    public static interface DiffMessageCode{
    	int CODE_NORMAL=0;
    	int CODE_ERROR=1;
    }
}
