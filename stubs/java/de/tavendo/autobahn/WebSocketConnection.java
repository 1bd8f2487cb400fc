// Stand-in for Autobahn|Android de.tavendo.autobahn.WebSocketConnection: a WebSocket client built
// on the Jetty 8.1 WebSocketClient. Opening, messages and closing reach the handler on the main
// looper; a failed connect is reported by onClose after a short delay, so handlers that reconnect
// from onClose do not spin.
package de.tavendo.autobahn;

import android.os.Handler;
import android.os.Looper;

import org.eclipse.jetty.util.thread.QueuedThreadPool;
import org.eclipse.jetty.websocket.WebSocket;
import org.eclipse.jetty.websocket.WebSocketClient;
import org.eclipse.jetty.websocket.WebSocketClientFactory;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class WebSocketConnection {
	// RFC 6455 close codes.
	private static final int CLOSE_NORMAL = 1000;
	private static final int CLOSE_ABNORMAL = 1006;
	// How long a connect may take, and how long a failed connect waits before onClose.
	private static final long CONNECT_TIMEOUT_MS = 10000;
	private static final long FAILURE_DELAY_MS = 1000;

	private static WebSocketClientFactory sFactory;

	private final Handler mMain = new Handler(Looper.getMainLooper());
	// The session of the current connect; null when not connected.
	private volatile Session mSession;

	public WebSocketConnection() {
	}

	private static synchronized WebSocketClientFactory factory() throws Exception {
		if (sFactory == null) {
			QueuedThreadPool pool = new QueuedThreadPool();
			pool.setDaemon(true);
			pool.setName("autobahn-ws");
			WebSocketClientFactory f = new WebSocketClientFactory(pool);
			f.start();
			sFactory = f;
		}
		return sFactory;
	}

	/**
	 * Starts connecting to a ws:// or wss:// URI. Returns at once; the handler hears onOpen, or
	 * onClose if the connection fails.
	 *
	 * @throws WebSocketException if the URI is not a WebSocket URI with a host, or this
	 *             connection is already open or opening
	 */
	public void connect(String wsUri, WebSocketHandler handler) throws WebSocketException {
		URI uri;
		try {
			uri = new URI(wsUri);
		} catch (URISyntaxException | NullPointerException e) {
			throw new WebSocketException("invalid WebSocket URI: " + wsUri, e);
		}
		String scheme = uri.getScheme();
		if (!"ws".equalsIgnoreCase(scheme) && !"wss".equalsIgnoreCase(scheme)) {
			throw new WebSocketException("unsupported scheme in " + wsUri);
		}
		if (uri.getHost() == null || uri.getHost().length() == 0) {
			throw new WebSocketException("no host in " + wsUri);
		}
		if (mSession != null) {
			throw new WebSocketException("already connected");
		}
		final Session session = new Session(handler);
		mSession = session;
		final Future<WebSocket.Connection> future;
		try {
			WebSocketClient client = factory().newWebSocketClient();
			future = client.open(uri, session);
		} catch (Exception e) {
			session.fail(e.toString());
			return;
		}
		Thread waiter = new Thread("autobahn-connect") {
			@Override
			public void run() {
				try {
					future.get(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS);
				} catch (Exception e) {
					future.cancel(true);
					session.fail(e.toString());
				}
			}
		};
		waiter.setDaemon(true);
		waiter.start();
	}


	/**
	 * Sends a text frame if the connection is open; otherwise the message is dropped.
	 */
	public void sendTextMessage(String payload) {
		Session s = mSession;
		WebSocket.Connection c = s == null ? null : s.mConnection;
		if (c == null || !c.isOpen()) {
			return;
		}
		try {
			c.sendMessage(payload);
		} catch (IOException e) {
			s.lost(e.toString());
		}
	}

	/**
	 * Closes the connection; the handler hears onClose(1000, ...) on the main looper.
	 */
	public void disconnect() {
		Session s = mSession;
		if (s == null) {
			return;
		}
		WebSocket.Connection c = s.mConnection;
		if (c != null) {
			c.close(CLOSE_NORMAL, "disconnect");
		}
		s.closed(CLOSE_NORMAL, "disconnected", 0);
	}

	/**
	 * One connect attempt. Its callbacks count only while it is the current session, and it
	 * reports onClose once.
	 */
	private final class Session implements WebSocket.OnTextMessage, WebSocket.OnBinaryMessage {
		private final WebSocketHandler mHandler;
		private final AtomicBoolean mClosed = new AtomicBoolean();
		volatile WebSocket.Connection mConnection;

		Session(WebSocketHandler handler) {
			mHandler = handler;
		}

		private void post(Runnable r, long delay) {
			if (mHandler != null) {
				mMain.postDelayed(r, delay);
			}
		}

		@Override
		public void onOpen(WebSocket.Connection connection) {
			mConnection = connection;
			post(new Runnable() {
				@Override
				public void run() {
					if (!mClosed.get()) {
						mHandler.onOpen();
					}
				}
			}, 0);
		}

		@Override
		public void onMessage(final String data) {
			post(new Runnable() {
				@Override
				public void run() {
					if (!mClosed.get()) {
						mHandler.onTextMessage(data);
					}
				}
			}, 0);
		}

		@Override
		public void onMessage(byte[] data, int offset, int length) {
			final byte[] copy = new byte[length];
			System.arraycopy(data, offset, copy, 0, length);
			post(new Runnable() {
				@Override
				public void run() {
					if (!mClosed.get()) {
						mHandler.onBinaryMessage(copy);
					}
				}
			}, 0);
		}

		@Override
		public void onClose(int closeCode, String message) {
			closed(closeCode, message, 0);
		}

		void fail(String reason) {
			closed(CLOSE_ABNORMAL, reason, FAILURE_DELAY_MS);
		}

		void lost(String reason) {
			WebSocket.Connection c = mConnection;
			if (c != null) {
				c.disconnect();
			}
			closed(CLOSE_ABNORMAL, reason, 0);
		}

		/**
		 * Ends the session once. The connection is free for a new connect at once, so the
		 * handler may reconnect from onClose.
		 */
		void closed(final int code, final String reason, long delay) {
			if (!mClosed.compareAndSet(false, true)) {
				return;
			}
			if (mSession == this) {
				mSession = null;
			}
			post(new Runnable() {
				@Override
				public void run() {
					mHandler.onClose(code, reason);
				}
			}, delay);
		}
	}
}
