/*
 * Reads raw data from a TCP socket on its own thread and passes each chunk to the shared WorkList,
 * reporting state to a Handler. It sends what 2 after connecting and after each chunk, and -2 on a
 * read or write error. A timer sends -1 when works have been missing for a long time. The timer is
 * started in the constructor, first checks after five minutes, then checks every minute, and is
 * cancelled when run ends. Each chunk read updates either the last work time or the last no-works
 * time, and the timer compares the two.
 */
package cn.altarex.igsm.mgr;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

public class MessageDataThread extends Thread {
	
	private static final String TAG = "MessageDataThread";
	private Handler mHandler;
	private String ip; // 要连接的ip地址
	private int port; // 要连接的端口号
	private Socket socket;
	private InputStream is;
    private volatile boolean needRun = true;
	private int len;
	private byte[] buffer;
	
	/**
	 * 记录工程信息变更的最后时间；上次无工程的最后时间；
	 * 该线程开启5分钟后开始检测
	 */
	private long lastWorkTime, lastNoWorksTime;
	
	WorkList workList = WorkList.getInstance();
	
	public MessageDataThread(Handler mHandler, String ip, int port) {
		this.mHandler = mHandler;
		this.ip = ip;
		this.port = port;
		buffer = new byte[1024];
		checkWorksTimer = new Timer();
		// Waits 300000 ms before the first check, then checks every 60000 ms.
		checkWorksTimer.schedule(new CheckHasWorksTask(), 5*60*1000, 60*1000);
	}
	
	@Override
	public void run() {
		try {
			socket = new Socket(ip, port);
			InputStream is = socket.getInputStream();

            //发送状态消息
            this.sendMessage(2);

			while (needRun) {// 获取服务器发送来的数据
				// read blocks until data arrives. This loop ends only when the server closes the
				// stream, and the break below then leaves the outer loop as well.
				while ((len = is.read(buffer)) != -1) {
                    // Copied because buffer is reused by the next read; only its first len bytes
                    // are valid.
                    byte[] data = Arrays.copyOf(buffer, len);
					try {
						// Data that arrives while no works exist is dropped; only its arrival time
						// is recorded.
						if (workList.getWorkSize() != 0) {
							workList.write(data);
							// 记录最后工程信息变更时间
							 setLastWorkTime(System.currentTimeMillis());
						} else {
							setLastNoWorksTime(System.currentTimeMillis());
						}


                        //发送状态消息
                        this.sendMessage(2);
					} catch (Exception e) {
						// 处理错误
						e.printStackTrace();
                        // A failed write is reported with -2, but reading continues with the next
                        // chunk.
                        this.sendMessage(-2);
					}
				}
				break;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
            this.sendMessage(-2);
			Log.d(TAG, "this data thread exception!");
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				is = null;
			}
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				socket = null;
			}
			if (checkWorksTimer != null) {
				// Cancelling the timer stops further inactivity checks once the connection is
				// gone.
				checkWorksTimer.cancel();
				checkWorksTimer = null;
			}
		}
	}
	
	/** 停止循环读取，并停掉此线程*/
    public void cancel() {
        // Clears the flag read by the outer loop condition in run.
        needRun = false;
    }
	
	public void sendMessage(int messageId) {
		Message m = new Message();
		m.what = messageId;
		mHandler.sendMessage(m);
	}
	
	/**
	 * 定时检查是否长时间无工程
	 */
	private Timer checkWorksTimer;
	public class CheckHasWorksTask extends TimerTask { 
		private final int CLOSE_NO_WORK_TIME = 5; //关闭时间线， 单位：分钟

		public void run() {
			/**
			 * 如果最后无工程的时间和最后工程的时间差大于5分钟，发送超时消息
			 * 
			 * 间隔一分钟检测
			 */

			long inactiveTime = (getLastNoWorksTime() - getLastWorkTime()) / (60 * 1000);

			if (inactiveTime > CLOSE_NO_WORK_TIME) {
				// Sent on each check while the gap stays over the limit, so the handler may
				// receive -1 once a minute.
				sendMessage(-1);
			}
		}
	}
	
	/**
	 * 设置最后工程的时间和无工程的时间
	 */

	public long getLastWorkTime() {
		return lastWorkTime;
	}

	public void setLastWorkTime(long lastWorkTime) {
		this.lastWorkTime = lastWorkTime;
	}

	public long getLastNoWorksTime() {
		return lastNoWorksTime;
	}

	public void setLastNoWorksTime(long lastNoWorksTime) {
		this.lastNoWorksTime = lastNoWorksTime;
	}
	
}
