/*
 * Runs one command socket thread with a listener observing its responses and forwards character
 * writes to it. A timer checks it every two minutes and restarts it when it has done no work for
 * over five minutes or the check fails.
 */
package com.AltaRex.framework.util;

import com.AltaRex.framework.util.threadCtrl.cmdThreadCtrl.CmdThread;
import com.AltaRex.framework.util.threadCtrl.cmdThreadCtrl.CmdThreadLinster;

import java.util.Timer;
import java.util.TimerTask;

public class CmdUtil {
	private int port = 0;
	/**
	 * Static, so every instance shares and replaces the same thread.
	 */
	public static CmdThread _TcpClientThread = null;
	/** 定时器 */
	Timer timer;
	/**
	 * Host and port are kept so restart can reconnect to the same endpoint.
	 */
	private String host;

	public void start(String host, int port) {
		this.host = host;
		this.port = port;
		try {
			_TcpClientThread = new CmdThread(host, port);
			// 监听响应
			CmdThreadLinster listen = new CmdThreadLinster(host, port);
			_TcpClientThread.addObserver(listen);
			new Thread(_TcpClientThread).start();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The timer is created only once, so restart calling start again adds no second schedule.
		if (timer == null) {
			timer = new Timer();
			// First check after 120000 ms, then every 120000 ms.
			timer.schedule(new ThreadErrorHandle(), 2 * 60 * 1000, 2 * 60 * 1000);
		}
	}

	public void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (_TcpClientThread != null)
			_TcpClientThread.cancel();
	}

	public void restart() {
		try {
			if (_TcpClientThread != null)
				_TcpClientThread.cancel();
		} catch (Exception e) {

		} finally {
			// Cleared even when cancel throws, before a new thread is started.
			_TcpClientThread = null;
		}
		start(host, port);
	}

	public void write(char[] b) {
		// Local copy, since the timer thread may null the field between the check and the call.
		CmdThread thread = _TcpClientThread;
		if (thread != null)
			thread.write(b);
	}
	public class ThreadErrorHandle extends TimerTask {

		@Override
		public void run() {
			try {
				// 如果 5分钟 不能正常工作，则重启 线程
				long lastWorkTime = (System.currentTimeMillis() - _TcpClientThread.getLastWorkDate()) / 1000;
				// Idle time is in seconds; for example, 301 seconds exceeds 300 and triggers a
				// restart.
				if (lastWorkTime > 60 * 5)
					restart();
			} catch (Exception e) {
				// Any error, including a null thread, also causes a restart.
				restart();
			}
		}

	}
}
