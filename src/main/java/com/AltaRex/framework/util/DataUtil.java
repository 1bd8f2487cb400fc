/*
 * Runs one TCP client thread, observed by a DataThreadLinster, plus a Timer watchdog that restarts
 * it with the saved host and port when it has not worked for over five minutes.
 */
package com.AltaRex.framework.util;

import com.AltaRex.framework.util.threadCtrl.dataThreadCtrl.DataThread;
import com.AltaRex.framework.util.threadCtrl.dataThreadCtrl.DataThreadLinster;

import java.util.Timer;
import java.util.TimerTask;

public class DataUtil {
	

	Timer timer;
	public static DataThread _TcpClientThread = null;

	public String host;
	public int port;

	public void start(String host, int port) {
		this.host = host;
		this.port = port;
		try {
			_TcpClientThread = new DataThread(host, port);
			DataThreadLinster listen=new DataThreadLinster(host, port);
			_TcpClientThread.addObserver(listen);
			Thread t = new Thread(_TcpClientThread);
			t.start();
			
			
		} catch (Exception e) {

		}
		if (timer == null) {
			timer = new Timer();
			// First check after 120 s, then every 120 s.
			timer.schedule(new ThreadErrorHandle(), 1000 * 120, 1000 * 120);// 每两分钟检测一次线程
		}

	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (_TcpClientThread != null) {
			_TcpClientThread.cancel();
			_TcpClientThread = null;
		}

	}

	public void restart() {
		try {
			if (_TcpClientThread != null) {
				_TcpClientThread.cancel();
			}
		} catch (Exception e) {
		} finally {
			_TcpClientThread = null;
		}
		start(host, port);

	}

	public void write(byte[] b) {
		// Local copy, so a concurrent stop that nulls the field cannot break the call.
		DataThread thread = _TcpClientThread;
		if (thread != null) {
			thread.write(b);
		}
	}

	public class ThreadErrorHandle extends TimerTask {
		@Override
		public void run() {
			try {
				// Integer seconds: 301 s idle gives 301 > 300 and restarts, while 300.9 s gives
				// 300 and does not. Any exception here also restarts.
				if ((System.currentTimeMillis() - _TcpClientThread
						.getLastWorkDate()) / 1000 > 60 * 5) {
					restart();

				}
			} catch (Exception e) {
				restart();

			}

		}

	}
}
