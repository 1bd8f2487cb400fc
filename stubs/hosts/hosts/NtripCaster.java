package hosts;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for an NTRIP v1 caster (the CORS network service the phone's NTRIP client reaches), on
 * 127.0.0.1. "GET /" answers the source table built from the mount points added; "GET /mount" with
 * that mount's Basic credentials answers "ICY 200 OK" and then streams the mount's base station as
 * RTCM 3 message 1005 frames (Rtcm3); a wrong or missing login gets 401, an unknown mount the
 * source table. The GGA sentences a client sends are kept per mount.
 */
public class NtripCaster implements AutoCloseable {

	/** One mount point: its login and the base station it streams. */
	public static final class Mount {
		final String name, user, password;
		final int stationId;
		final double[] ecef;
		final List<String> gga = Collections.synchronizedList(new ArrayList<String>());

		Mount(String name, String user, String password, int stationId, double[] ecef) {
			this.name = name;
			this.user = user;
			this.password = password;
			this.stationId = stationId;
			this.ecef = ecef;
		}
	}

	private final ServerSocket server;
	private final Map<String, Mount> mounts = Collections.synchronizedMap(new LinkedHashMap<String, Mount>());
	private final List<Socket> streams = Collections.synchronizedList(new ArrayList<Socket>());
	private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private final long periodMs;
	private volatile boolean open = true;

	/** A caster on a free port of 127.0.0.1 that sends a frame every periodMs to each stream. */
	public NtripCaster(long periodMs) throws IOException {
		this.periodMs = periodMs;
		server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(this::acceptLoop, "ntrip-caster");
		t.setDaemon(true);
		t.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	/** Adds a mount point whose base station sits at the given ECEF position (metres). */
	public NtripCaster mount(String name, String user, String password, int stationId, double x, double y, double z) {
		mounts.put(name, new Mount(name, user, password, stationId, new double[] { x, y, z }));
		return this;
	}

	/** The GGA sentences clients of this mount have sent. */
	public List<String> gga(String mount) {
		synchronized (mounts.get(mount).gga) {
			return new ArrayList<String>(mounts.get(mount).gga);
		}
	}

	/** Streams open now (logged-in clients whose sockets the caster has not seen closed). */
	public int openStreams() {
		return streams.size();
	}

	/** Cuts every open stream, as a caster restart does; new logins are still served. */
	public void dropStreams() throws IOException {
		synchronized (streams) {
			for (Socket s : new ArrayList<Socket>(streams)) s.close();
		}
	}

	/** Every correction byte written to the streams so far. */
	public byte[] sentBytes() {
		synchronized (sent) {
			return sent.toByteArray();
		}
	}

	/** The source table, computed from the mount points: header line, headers, STR lines, end. */
	public String sourceTable() {
		StringBuilder body = new StringBuilder();
		synchronized (mounts) {
			for (Mount m : mounts.values()) {
				double[] blh = Rtcm3.toBlh(m.ecef);
				body.append(String.format(java.util.Locale.ROOT,
						"STR;%s;%s;RTCM 3.2;1005(1);2;GPS+BDS;STANDIN;CHN;%.2f;%.2f;1;0;stand-in;none;B;N;9600;\r\n",
						m.name, m.name, blh[0], blh[1]));
			}
		}
		body.append("ENDSOURCETABLE\r\n");
		return "SOURCETABLE 200 OK\r\nServer: NTRIP stand-in/1.0\r\nContent-Type: text/plain\r\nContent-Length: "
				+ body.length() + "\r\n\r\n" + body;
	}

	private void acceptLoop() {
		while (open) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "ntrip-client");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			List<String> head = readHead(in);
			if (head.isEmpty()) {
				s.close();
				return;
			}
			String[] rq = head.get(0).split(" ");
			String path = rq.length > 1 ? rq[1] : "/";
			Mount m = path.length() > 1 ? mounts.get(path.substring(1)) : null;
			if (m == null) {
				out.write(sourceTable().getBytes(StandardCharsets.ISO_8859_1));
				s.close();
				return;
			}
			String expected = "Basic " + Base64.getEncoder().encodeToString(
					(m.user + ":" + m.password).getBytes(StandardCharsets.ISO_8859_1));
			if (!expected.equals(header(head, "Authorization"))) {
				out.write(("HTTP/1.0 401 Unauthorized\r\nServer: NTRIP stand-in/1.0\r\n"
						+ "WWW-Authenticate: Basic realm=\"/" + m.name + "\"\r\nContent-Length: 0\r\n\r\n")
						.getBytes(StandardCharsets.ISO_8859_1));
				s.close();
				return;
			}
			out.write("ICY 200 OK\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
			stream(s, m);
		} catch (IOException e) {
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}
	}

	/** Sends frames and keeps reading the client's GGA lines until it closes. */
	private void stream(Socket s, Mount m) throws IOException {
		streams.add(s);
		Thread reader = new Thread(() -> {
			try {
				InputStream in = s.getInputStream();
				StringBuilder line = new StringBuilder();
				int c;
				while ((c = in.read()) != -1) {
					if (c == '\n') {
						String l = line.toString().trim();
						if (l.startsWith("$") && l.contains("GGA")) m.gga.add(l);
						line.setLength(0);
					} else {
						line.append((char) c);
					}
				}
			} catch (IOException ignored) {
			}
			streams.remove(s);
			try {
				s.close();
			} catch (IOException ignored) {
			}
		}, "ntrip-gga");
		reader.setDaemon(true);
		reader.start();
		try {
			OutputStream out = s.getOutputStream();
			while (open && streams.contains(s)) {
				byte[] f = Rtcm3.frame1005(m.stationId, m.ecef);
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
			streams.remove(s);
			s.close();
		}
	}

	static List<String> readHead(InputStream in) throws IOException {
		List<String> lines = new ArrayList<String>();
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				String l = line.toString();
				if (l.endsWith("\r")) l = l.substring(0, l.length() - 1);
				if (l.isEmpty()) break;
				lines.add(l);
				line.setLength(0);
			} else {
				line.append((char) c);
			}
		}
		return lines;
	}

	static String header(List<String> head, String name) {
		for (String l : head) {
			int i = l.indexOf(':');
			if (i > 0 && l.substring(0, i).trim().equalsIgnoreCase(name)) return l.substring(i + 1).trim();
		}
		return null;
	}

	@Override
	public void close() throws IOException {
		open = false;
		server.close();
		dropStreams();
	}
}
