package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for a plain TCP correction caster (a base station's data port the phone's TCP client
 * reaches), on 127.0.0.1: it takes no request and streams the station's position as RTCM 3
 * message 1005 frames (Rtcm3) to every client, one each period, until the client closes.
 */
public class TcpCaster implements AutoCloseable {

	private final ServerSocket server;
	private final List<Socket> streams = Collections.synchronizedList(new ArrayList<Socket>());
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private final int stationId;
	private final double[] ecef;
	private final long periodMs;
	private volatile boolean open = true;

	/** A caster on a free port for a station at the given ECEF position (metres). */
	public TcpCaster(int stationId, double x, double y, double z, long periodMs) throws IOException {
		this.stationId = stationId;
		this.ecef = new double[] { x, y, z };
		this.periodMs = periodMs;
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "tcp-caster");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Clients connected now (the caster has not seen them close). */
	public int openStreams() {
		return streams.size();
	}

	/** Every byte written to the clients so far. */
	public byte[] sentBytes() {
		synchronized (sent) {
			return sent.toByteArray();
		}
	}

	private void acceptLoop() {
		while (open) {
			try {
				Socket s = server.accept();
				streams.add(s);
				Thread w = new Thread(() -> stream(s), "tcp-caster-out");
				w.setDaemon(true);
				w.start();
				Thread r = new Thread(() -> drain(s), "tcp-caster-in");
				r.setDaemon(true);
				r.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void stream(Socket s) {
		try {
			OutputStream out = s.getOutputStream();
			while (open && streams.contains(s)) {
				byte[] f = Rtcm3.frame1005(stationId, ecef);
				out.write(f);
				out.flush();
				synchronized (sent) {
					sent.write(f);
				}
				Thread.sleep(periodMs);
			}
		} catch (InterruptedException | IOException e) {
			// the client went away
		} finally {
			drop(s);
		}
	}

	/** Reads (and ignores) what the client sends, to see it close. */
	private void drain(Socket s) {
		try {
			InputStream in = s.getInputStream();
			byte[] buf = new byte[256];
			while (in.read(buf) != -1) {
			}
		} catch (IOException ignored) {
		}
		drop(s);
	}

	private void drop(Socket s) {
		streams.remove(s);
		try {
			s.close();
		} catch (IOException ignored) {
		}
	}

	@Override
	public void close() throws IOException {
		open = false;
		server.close();
		synchronized (streams) {
			for (Socket s : new ArrayList<Socket>(streams)) s.close();
		}
	}
}
