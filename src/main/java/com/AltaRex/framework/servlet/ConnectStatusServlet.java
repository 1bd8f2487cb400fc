/*
 * Serves a Jetty WebSocket that pushes connection-status results to every open client. Each
 * connection gets a TailorSocket, which joins _members when it opens and leaves when it closes. At
 * init, a WorkThread is added to SysConstant.cmdWebSocketWorkList. Each time its doWork runs and
 * getData returns a non-empty value, it builds a fresh status result and sends it to every open
 * member. Text received from clients is only logged.
 */
package com.AltaRex.framework.servlet;

import cn.altarex.gisbook.status.ConnectStatusManager;
import cn.altarex.receiver.IReceiver;
import cn.altarex.receiver.Receiver;

import com.AltaRex.framework.util.WebSocketUtil;
import com.AltaRex.ilip.constant.SysConstant;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketServlet;

/**
 * 连接状态，websocket服务
 * 
 */
public class ConnectStatusServlet extends WebSocketServlet {
	
	private static final long serialVersionUID = 1L;
	private IReceiver mapUtil = new Receiver();
	private static String workResult;
	
	/**
	 * A copy-on-write set lets the broadcast loop iterate while sockets join or leave, without a
	 * ConcurrentModificationException.
	 */
	protected final Set<TailorSocket> _members = new CopyOnWriteArraySet<TailorSocket>();

	public String getWrokResult() {
		return ConnectStatusManager.createStatusResult();
	}

	@Override
	public final void init() throws ServletException {
		super.init();
		// Registers one worker per servlet init in a shared list held by SysConstant.
		SysConstant.cmdWebSocketWorkList.add(new WorkThread());
	}

	public WebSocket doWebSocketConnect(HttpServletRequest request, String protocol) {
		return new TailorSocket();
	}

	class TailorSocket implements WebSocket.OnTextMessage {
		private WebSocket.Connection _connection;

		public void onClose(int closeCode, String message) {
			_members.remove(this);
		}

		public void sendMessage(String data) throws IOException {
			_connection.sendMessage(data);
		}

		public void onMessage(String data) {
			System.out.println("Received: " + data);
		}

		public boolean isOpen() {
			return _connection.isOpen();
		}

		@Override
		public void onOpen(WebSocket.Connection connection) {
			_connection = connection;
			_members.add(this);
			System.out.println("New Client Connected!");
		}
	}

	private class WorkThread extends WebSocketUtil {
		public void doWork() {
			try {
				// The value is used only to decide whether to send. A null or empty value skips
				// the broadcast.
				String result = getData();
				if (result == null || "".equals(result)) {
					return;
				}
				// The text sent is built fresh here, not taken from getData.
				result = ConnectStatusManager.createStatusResult();
				for (TailorSocket member : _members) {
					// Each send has its own try block, so one broken client does not stop the
					// others from receiving the update.
					try {
						if (member.isOpen()) {
							member.sendMessage(result);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	protected String getData() throws Exception {
		 return ConnectStatusManager.getCurrentConnectResult();
	}

	/**
	 * result is never assigned anything else, so a plain GET returns an empty body.
	 */
	protected void doGet(HttpServletRequest res, HttpServletResponse resp) {
		String result = "";
		try {
			System.out.println("bestPos:" + result);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				resp.getWriter().print(result);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
