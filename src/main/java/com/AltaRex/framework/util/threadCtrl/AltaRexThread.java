/*
 * Holds one open TCP socket, its streams, shared read buffers and a ComUtil for subclasses.
 * needRun and lastWorkDate are volatile so that a value one thread sets, through cancel() or
 * setLastWorkDate, is seen by the reading thread. cancel() clears needRun and closes the socket,
 * which also ends a read that is blocked on it. Both write methods end in the synchronized
 * write(byte[]), so two callers cannot interleave their bytes.
 */
package com.AltaRex.framework.util.threadCtrl;

import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtil;
import com.AltaRex.ilip.gisbook.altaRexUtil.ComUtilImpl;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Observable;

/**
 * A TCP client thread: connects on construction; subclasses read in run(). When the link dies the
 * subclass calls doMonitor(), which tells the observers (they start a new thread).
 */
public abstract class AltaRexThread extends Observable implements Runnable {

	protected Socket socket;
	protected InputStream is;
	protected OutputStream os;
	protected volatile boolean needRun = true;
	protected int len;
	protected byte[] buf = new byte[1024];
	protected char[] cbuf = new char[1024];
	protected ComUtil comUtil;
	private volatile long lastWorkDate = System.currentTimeMillis();

	public AltaRexThread(String host, int port) throws Exception {
		// The connection is made inside the constructor, so an unreachable host throws and no
		// thread object exists.
		socket = new Socket(host, port);
		is = socket.getInputStream();
		os = socket.getOutputStream();
		comUtil = new ComUtilImpl();
	}

	public void setLastWorkDate(long lastWorkDate) {
		this.lastWorkDate = lastWorkDate;
	}

	public long getLastWorkDate() {
		return lastWorkDate;
	}

	protected void doMonitor() {
		setChanged();
		notifyObservers();
	}

	public void cancel() {
		needRun = false;
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void write(char[] b) {
		// The chars are turned into bytes with the platform default charset.
		write(new String(b).getBytes());
	}

	public synchronized void write(byte[] b) {
		try {
			// On IOException the stack trace is printed and the method returns normally.
			socket.getOutputStream().write(b);
			socket.getOutputStream().flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
