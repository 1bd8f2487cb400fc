package hosts;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the GNSS receiver the phone reaches over Bluetooth SPP (its port com3). It reads the
 * ASCII command lines the app sends (CRLF), keeps the receiver's state (rover or base, requested logs
 * and rates per port, cut-off angles, radio, data links, registered functions, base position, static
 * site) and streams the binary logs requested on its own port: BESTPOSB, SATMSG(B), PSRDOPB, VERSIONB,
 * REFSTATIONB, M925B, FUNCREGLISTB (28-byte header, body, NovAtel CRC-32), and the radio's "$$SW"
 * report. Every log is computed at its epoch from the position (which may move), the fix type and the
 * satellites (circular orbits or fixed positions, seen from the position): azimuth, elevation, SNR,
 * which are used (cut-off), DOPs from that geometry, sigmas from the DOPs. Logs for other ports
 * (RTCM, NMEA, ...) are kept in the state but not produced. Differential data the app forwards in
 * "$$VD" frames is taken in; as a rover its base is the one the RTCM 3 station messages give.
 *
 * One link at a time: attach(fromApp, toApp). Run alone (java GnssReceiver.java FILE [SECONDS]) it
 * writes the simulated-data file: what it streams on the app's start-up commands for a walking rover.
 */
public class GnssReceiver {

	public static final int BESTPOS = 42, VERSION = 37, PSRDOP = 174, REFSTATION = 175, SATMSG = 911,
			M925 = 925, FUNCREGLIST = 926;
	/** BESTPOS position types. */
	public static final int NONE = 0, FIXEDPOS = 1, SINGLE = 16, PSRDIFF = 17, FLOAT = 34, FIXED = 50;
	/** Satellite systems as SATMSG numbers them. */
	public static final int GPS = 0, GLONASS = 1, SBAS = 2, GALILEO = 3, BDS = 4, QZSS = 5;

	static final String OWN_PORT = "com3";
	static final long GPS_EPOCH_MS = 315964800000L;
	static final int LEAP_SECONDS = 18;
	static final double A = 6378137.0, F = 1 / 298.257223563, E2 = F * (2 - F);
	static final double GM = 3.986004418e14, OMEGA_E = 7.2921151467e-5;

	// position: given at posMs, then moving at (vNorth, vEast) m/s; h ellipsoidal
	private double lat = 30.5, lon = 114.35, hgt = 40, undulation = -12.5, vNorth, vEast;
	private long posMs = System.currentTimeMillis();
	private int posType = SINGLE;
	private List<Sat> sats = constellation();

	private boolean base;
	private double[] fixedBlh;          // base mode: the receiver's own fixed position
	private double[] roverBase;         // rover: the base of its corrections
	private int roverBaseType;          // rover: data type of the corrections (IReceiver.DATA_TYPE_ARR)
	private String stationId = "0000";
	private double cutoff = 10, gloCutoff = 10;

	private final Map<String, Log> logs = new LinkedHashMap<String, Log>();
	private final Map<String, String> interfaceModes = new TreeMap<String, String>();
	private final Map<String, Integer> bauds = new TreeMap<String, Integer>();
	private final Map<String, String> datalinks = new TreeMap<String, String>();
	private int radioFreq = 4600500, radioMode = 1, radioProtocol = 1, radioPower = 2;

	private final Map<Integer, int[]> functions = new TreeMap<Integer, int[]>();     // id -> {status, expiry}
	private final Map<String, int[]> licences = new HashMap<String, int[]>();        // key -> {id, expiry}
	private String site;
	private double siteAntHeight;
	private int siteAntType;
	private boolean staticOn;
	private String saved;

	private String model = "K705", serial = "1234567", hardware = "HW1.2", firmware = "FW3.6.2",
			radioVersion = "RD2.1", gprsVersion = "GM1.0";
	private int battery1 = 90, battery2 = 70, gprsStrength = 3, btStrength = 4, corsStatus;

	private final List<String> commands = new ArrayList<String>();
	private final ByteArrayOutputStream corrections = new ByteArrayOutputStream();
	private int rtcmRead;
	private final ByteArrayOutputStream text = new ByteArrayOutputStream();
	private int sequence;
	private Link link;

	// ------------------------------------------------------------------ what the receiver is given

	public synchronized GnssReceiver position(double latDeg, double lonDeg, double ellipsoidHeight) {
		lat = latDeg;
		lon = lonDeg;
		hgt = ellipsoidHeight;
		posMs = System.currentTimeMillis();
		return this;
	}

	/** Moves from now on at vNorth, vEast (m/s). */
	public synchronized GnssReceiver velocity(double north, double east) {
		double[] p = positionAt(System.currentTimeMillis());
		lat = p[0];
		lon = p[1];
		posMs = System.currentTimeMillis();
		vNorth = north;
		vEast = east;
		return this;
	}

	public synchronized GnssReceiver undulation(double n) {
		undulation = n;
		return this;
	}

	/** The rover's solution type (NONE, SINGLE, PSRDIFF, FLOAT, FIXED or another BESTPOS type). */
	public synchronized GnssReceiver fixType(int bestposType) {
		posType = bestposType;
		return this;
	}

	public synchronized GnssReceiver satellites(List<Sat> set) {
		sats = new ArrayList<Sat>(set);
		return this;
	}

	/** The rover's corrections come from a base at this position (null: none), of this data type. */
	public synchronized GnssReceiver correctionsFrom(double[] blh, int dataType, String id) {
		roverBase = blh;
		roverBaseType = dataType;
		stationId = id;
		return this;
	}

	public synchronized GnssReceiver identity(String model, String serial, String hardware, String firmware) {
		this.model = model;
		this.serial = serial;
		this.hardware = hardware;
		this.firmware = firmware;
		return this;
	}

	public synchronized GnssReceiver battery(int bat1, int bat2) {
		battery1 = bat1;
		battery2 = bat2;
		return this;
	}

	/** A function the receiver has (status 0 default .. 4; expiry yyyymmdd or 0). */
	public synchronized GnssReceiver function(int id, int status, int expiry) {
		functions.put(id, new int[] { status, expiry });
		return this;
	}

	/** A licence key FUNCTIONREG accepts: opens the function, until expiry (yyyymmdd; 0 for ever). */
	public synchronized GnssReceiver licence(String key, int functionId, int expiry) {
		licences.put(key, new int[] { functionId, expiry });
		return this;
	}

	// ------------------------------------------------------------------ what can be read back

	public synchronized boolean isBase() {
		return base;
	}

	/** Base mode: its fixed position; rover: the base of its corrections; null when none. */
	public synchronized double[] basePosition() {
		double[] b = base ? fixedBlh : roverBase;
		return b == null ? null : b.clone();
	}

	public synchronized double cutoffAngle() {
		return cutoff;
	}

	/** Rate (s) of a log on a port (null: the receiver's own), 0 for once, -1 when not requested. */
	public synchronized double logPeriod(String port, String name) {
		Log l = logs.get(key(port, name));
		return l == null ? -1 : l.period;
	}

	/** Radio: frequency in 100 Hz, mode, protocol, power; and the data links ("radio" -> "on"...). */
	public synchronized int[] radio() {
		return new int[] { radioFreq, radioMode, radioProtocol, radioPower };
	}

	public synchronized Map<String, String> datalinks() {
		return new TreeMap<String, String>(datalinks);
	}

	public synchronized String interfaceMode(String port) {
		return interfaceModes.get(port.toLowerCase(Locale.ROOT));
	}

	public synchronized String site() {
		return site;
	}

	/** Whether static recording was switched on ("set static on"). */
	public synchronized boolean isStatic() {
		return staticOn;
	}

	public synchronized List<String> commands() {
		return new ArrayList<String>(commands);
	}

	/** The differential data the app has sent in "$$VD" frames, unwrapped. */
	public synchronized byte[] corrections() {
		return corrections.toByteArray();
	}

	/** Satellites seen now, as SATMSG lists them: {system, prn, used, elevation, azimuth, snr1, snr2, snr5}. */
	public synchronized List<int[]> sky(long utcMs) {
		double[] p = positionAt(utcMs);
		double[] rx = ecef(p[0], p[1], p[2]);
		double t = gpsSeconds(utcMs);
		List<int[]> out = new ArrayList<int[]>();
		for (Sat s : sats) {
			double[] ae = azEl(rx, p[0], p[1], s.ecef(t));
			int el = (int) Math.round(ae[1]);
			if (el <= 0) continue;
			double cut = s.sys == GLONASS ? gloCutoff : cutoff;
			boolean used = posType != NONE && ae[1] >= cut;
			int snr = 32 + (int) Math.round(18 * Math.sin(Math.toRadians(ae[1])));
			out.add(new int[] { s.sys, s.prn, used ? 1 : 0, el, (int) Math.round(ae[0]) % 360, snr,
					s.sys == SBAS ? 0 : snr - 4, s.sys == GLONASS || s.sys == SBAS ? 0 : snr - 2 });
		}
		return out;
	}

	/** GDOP, PDOP, HDOP, VDOP, TDOP of the satellites used; null with fewer than four. */
	public static double[] dops(List<int[]> sky) {
		double[][] n = new double[4][8];
		int m = 0;
		for (int[] s : sky) {
			if (s[2] == 0) continue;
			double el = Math.toRadians(s[3]), az = Math.toRadians(s[4]);
			double[] g = { Math.cos(el) * Math.sin(az), Math.cos(el) * Math.cos(az), Math.sin(el), 1 };
			for (int r = 0; r < 4; r++) for (int c = 0; c < 4; c++) n[r][c] += g[r] * g[c];
			m++;
		}
		if (m < 4) return null;
		for (int r = 0; r < 4; r++) n[r][4 + r] = 1;
		for (int c = 0; c < 4; c++) {
			int p = c;
			for (int r = c + 1; r < 4; r++) if (Math.abs(n[r][c]) > Math.abs(n[p][c])) p = r;
			if (Math.abs(n[p][c]) < 1e-12) return null;
			double[] tmp = n[c]; n[c] = n[p]; n[p] = tmp;
			double piv = n[c][c];
			for (int k = 0; k < 8; k++) n[c][k] /= piv;
			for (int r = 0; r < 4; r++) {
				if (r == c) continue;
				double f = n[r][c];
				for (int k = 0; k < 8; k++) n[r][k] -= f * n[c][k];
			}
		}
		double qe = n[0][4], qn = n[1][5], qu = n[2][6], qt = n[3][7];
		return new double[] { Math.sqrt(qe + qn + qu + qt), Math.sqrt(qe + qn + qu), Math.sqrt(qe + qn),
				Math.sqrt(qu), Math.sqrt(qt) };
	}

	/** Latitude, longitude (degrees) and ellipsoidal height at that time. */
	public synchronized double[] positionAt(long utcMs) {
		double dt = (utcMs - posMs) / 1000.0;
		double dLat = Math.toDegrees(vNorth * dt / A);
		double dLon = Math.toDegrees(vEast * dt / (A * Math.cos(Math.toRadians(lat))));
		return new double[] { lat + dLat, lon + dLon, hgt };
	}

	// ------------------------------------------------------------------ commands

	/** One command line (without its CRLF), as the receiver's command interpreter takes it. */
	public synchronized void command(String line) {
		String s = line.trim();
		if (s.isEmpty()) return;
		commands.add(s);
		if (s.startsWith("FUNCTIONREG:")) {
			int[] lic = licences.get(s.substring(12).trim());
			if (lic != null) functions.put(lic[0], new int[] { lic[1] == 0 ? 1 : 2, lic[1] });
			return;
		}
		if (s.startsWith("$$")) {
			radioFrame(s);
			return;
		}
		String[] t = s.split("\\s+");
		String c = t[0].toLowerCase(Locale.ROOT);
		try {
			switch (c) {
			case "log": log(t); break;
			case "unlog": logs.remove(t.length > 2 ? key(t[1], t[2]) : key(null, t[1])); break;
			case "unlogall": unlogall(t.length > 1 ? t[1] : OWN_PORT); break;
			case "fix": fix(t); break;
			case "undulation": if (t.length > 2 && "user".equalsIgnoreCase(t[1])) undulation = Double.parseDouble(t[2]); break;
			case "ecutoff": cutoff = Double.parseDouble(t[1]); break;
			case "gloecutoff": gloCutoff = Double.parseDouble(t[1]); break;
			case "interfacemode":
				if (t.length > 4) interfaceModes.put(t[1].toLowerCase(Locale.ROOT), t[2] + " " + t[3] + " " + t[4]);
				else if (t.length > 3) interfaceModes.put(OWN_PORT, t[1] + " " + t[2] + " " + t[3]);
				break;
			case "com": bauds.put(t[1].toLowerCase(Locale.ROOT), Integer.valueOf(t[2])); break;
			case "set": set(t); break;
			case "site":
				if ("enter".equalsIgnoreCase(t[1])) site = s.substring(s.toLowerCase(Locale.ROOT).indexOf("enter") + 5).trim();
				else site = null;     // leave or cancel
				break;
			case "siteupdateantheight": siteAntHeight = Double.parseDouble(t[2]); break;
			case "siteupdateanttype": siteAntType = Integer.parseInt(t[2]); break;
			case "saveconfig": saved = config(); break;
			case "reset": restore(saved); break;
			case "freset": restore(null); break;
			default: break;         // unknown commands are ignored
			}
		} catch (RuntimeException e) {
			// a malformed line is refused as the receiver refuses it: nothing changes
		}
	}

	private static String key(String port, String name) {
		return (port == null ? OWN_PORT : port.toLowerCase(Locale.ROOT)) + " " + name.toLowerCase(Locale.ROOT);
	}

	/** log [port] name [ontime period [offset] | onchanged | once] */
	private void log(String[] t) {
		boolean hasPort = t.length > 2 && !isTrigger(t[2]);
		String port = hasPort ? t[1] : null;
		int i = hasPort ? 2 : 1;
		double period = 0;
		if (t.length > i + 2 && "ontime".equalsIgnoreCase(t[i + 1])) period = Double.parseDouble(t[i + 2]);
		Log l = new Log(period);
		logs.put(key(port, t[i]), l);
	}

	private static boolean isTrigger(String s) {
		String t = s.toLowerCase(Locale.ROOT);
		return t.equals("ontime") || t.equals("onchanged") || t.equals("once") || t.equals("onnew");
	}

	private void unlogall(String port) {
		String p = port.toLowerCase(Locale.ROOT) + " ";
		logs.keySet().removeIf(k -> k.startsWith(p));
	}

	private void fix(String[] t) {
		String m = t[1].toLowerCase(Locale.ROOT);
		if (m.equals("none")) {
			base = false;
			fixedBlh = null;
		} else if (m.equals("auto")) {
			base = true;
			fixedBlh = positionAt(System.currentTimeMillis());
		} else if (m.equals("position")) {
			base = true;
			// the height given is above the geoid as the receiver's undulation makes it
			fixedBlh = new double[] { Double.parseDouble(t[2]), Double.parseDouble(t[3]), Double.parseDouble(t[4]) + undulation };
		}
	}

	/** set datalink radio|gprs on|off, set datalink gprs cors ..., set datalink gsm ..., set static on|off */
	private void set(String[] t) {
		String what = t[1].toLowerCase(Locale.ROOT);
		if (what.equals("static")) {
			staticOn = "on".equalsIgnoreCase(t[2]);
		} else if (what.equals("datalink")) {
			int from = t.length > 4 ? 4 : 3;      // "radio" -> "on", "gprs cors" -> "param ..."
			String link = t[2].toLowerCase(Locale.ROOT) + (from == 4 ? " " + t[3].toLowerCase(Locale.ROOT) : "");
			StringBuilder v = new StringBuilder();
			for (int i = from; i < t.length; i++) v.append(i > from ? " " : "").append(t[i]);
			datalinks.put(link, v.toString());
		}
	}

	/** $$00118readpara*28 asks the radio for its settings; $$0000<len hex><freq><mode><protocol><power>*<xor> sets them. */
	private void radioFrame(String s) {
		int star = s.lastIndexOf('*');
		if (star < 0) return;
		if (!xor(s.substring(0, star)).equalsIgnoreCase(s.substring(star + 1))) return;
		String body = s.substring(2, star);
		if (body.startsWith("0000")) {
			String p = body.substring(4);
			for (int k = 1; k <= 2 && k < p.length(); k++) {
				String v = p.substring(k);
				if (v.length() == 10 && Integer.toHexString(v.length()).equalsIgnoreCase(p.substring(0, k))) {
					radioFreq = Integer.parseInt(v.substring(0, 7));
					radioMode = v.charAt(7) - '0';
					radioProtocol = v.charAt(8) - '0';
					radioPower = v.charAt(9) - '0';
					reportRadio();
					return;
				}
			}
		} else if (body.endsWith("readpara")) {
			reportRadio();
		}
	}

	/**
	 * Differential data from the app ("$$VD", 0x18, length, data, XOR of the bytes from 'V', CRLF).
	 * A rover takes the base of its corrections from the RTCM 3 station messages (1005/1006).
	 */
	synchronized void differential(byte[] data) {
		corrections.write(data, 0, data.length);
		byte[] all = corrections.toByteArray();
		while (rtcmRead < all.length) {
			if ((all[rtcmRead] & 0xff) != 0xD3) {
				rtcmRead++;
				continue;
			}
			if (rtcmRead + 3 > all.length) return;
			int len = ((all[rtcmRead + 1] & 0x03) << 8) | (all[rtcmRead + 2] & 0xff);
			if (rtcmRead + len + 6 > all.length) return;
			byte[] f = Arrays.copyOfRange(all, rtcmRead, rtcmRead + len + 6);
			int crc = ((f[len + 3] & 0xff) << 16) | ((f[len + 4] & 0xff) << 8) | (f[len + 5] & 0xff);
			if (crc24q(f, len + 3) != crc) {
				rtcmRead++;
				continue;
			}
			int type = (int) bits(f, 24, 12);
			if ((type == 1005 || type == 1006) && !base) {
				// station id, then ECEF X, Y, Z in 0.1 mm (38 bits, signed)
				roverBase = blh(new double[] { signed(f, 58, 38) / 10000.0, signed(f, 98, 38) / 10000.0,
						signed(f, 138, 38) / 10000.0 });
				roverBaseType = 4;
				stationId = String.format(Locale.ROOT, "%04d", bits(f, 36, 12));
			}
			rtcmRead += len + 6;
		}
	}

	static int crc24q(byte[] data, int n) {
		int crc = 0;
		for (int i = 0; i < n; i++) {
			crc ^= (data[i] & 0xff) << 16;
			for (int k = 0; k < 8; k++) {
				crc <<= 1;
				if ((crc & 0x1000000) != 0) crc ^= 0x1864CFB;
			}
		}
		return crc & 0xffffff;
	}

	static long bits(byte[] b, int pos, int n) {
		long v = 0;
		for (int i = 0; i < n; i++, pos++) v = (v << 1) | ((b[pos >> 3] >> (7 - (pos & 7))) & 1);
		return v;
	}

	static long signed(byte[] b, int pos, int n) {
		long v = bits(b, pos, n);
		return (v & (1L << (n - 1))) != 0 ? v - (1L << n) : v;
	}

	private void reportRadio() {
		byte[] b = String.format(Locale.ROOT, "$$SW\r\n%07d%d%d%d\r\n", radioFreq, radioMode, radioProtocol, radioPower)
				.getBytes(StandardCharsets.US_ASCII);
		text.write(b, 0, b.length);
	}

	/** The radio's check: XOR of the bytes before '*', hex. */
	static String xor(String s) {
		int x = 0;
		for (byte b : s.getBytes(StandardCharsets.US_ASCII)) x ^= b;
		return Integer.toHexString(x);
	}

	/** What saveconfig keeps: the mode, base position, logs and cut-off, as the command lines that set them. */
	private String config() {
		StringBuilder b = new StringBuilder();
		b.append("ecutoff ").append(cutoff).append('\n').append("gloecutoff ").append(gloCutoff).append('\n');
		if (base) b.append("fix position ").append(fixedBlh[0]).append(' ').append(fixedBlh[1]).append(' ')
				.append(fixedBlh[2] - undulation).append('\n');
		for (Map.Entry<String, Log> e : logs.entrySet()) {
			b.append("log ").append(e.getKey()).append(e.getValue().period > 0 ? " ontime " + e.getValue().period : "").append('\n');
		}
		return b.toString();
	}

	private void restore(String config) {
		logs.clear();
		base = false;
		fixedBlh = null;
		cutoff = gloCutoff = 10;
		if (config != null) {
			for (String l : config.split("\n")) command(l);
		}
	}

	// ------------------------------------------------------------------ output

	/** The frames and text due at this time on the receiver's own port (logs asked once go out once). */
	public synchronized byte[] due(long utcMs) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] t = text.toByteArray();
		text.reset();
		out.write(t, 0, t.length);
		List<int[]> sky = null;
		for (Iterator<Map.Entry<String, Log>> it = logs.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Log> e = it.next();
			if (!e.getKey().startsWith(OWN_PORT + " ")) continue;
			Log l = e.getValue();
			if (l.next > utcMs) continue;
			if (sky == null) sky = sky(utcMs);
			byte[] f = log(e.getKey().substring(OWN_PORT.length() + 1), utcMs, sky);
			if (f != null) out.write(f, 0, f.length);
			long p = (long) (l.period * 1000);
			if (p <= 0) it.remove();
			else l.next = l.next == 0 || l.next + p <= utcMs ? utcMs + p : l.next + p;
		}
		return out.toByteArray();
	}

	private byte[] log(String name, long utcMs, List<int[]> sky) {
		String n = name.endsWith("b") ? name.substring(0, name.length() - 1) : name;     // binary form
		switch (n) {
		case "bestpos": return frame(BESTPOS, utcMs, bestpos(utcMs, sky));
		case "satmsg": return frame(SATMSG, utcMs, satmsg(sky));
		case "psrdop": return frame(PSRDOP, utcMs, psrdop(sky));
		case "version": return frame(VERSION, utcMs, version());
		case "refstation": return frame(REFSTATION, utcMs, refstation());
		case "m925": return frame(M925, utcMs, new byte[] { (byte) battery1, (byte) battery2, (byte) gprsStrength,
				(byte) btStrength, (byte) corsStatus, 0, 0, 0 });
		case "funcreglist": return frame(FUNCREGLIST, utcMs, funcreglist(utcMs));
		default: return null;     // logs this stand-in does not produce (raw measurements, ephemerides)
		}
	}

	private byte[] bestpos(long utcMs, List<int[]> sky) {
		int used = 0;
		for (int[] s : sky) used += s[2];
		double[] d = dops(sky);
		double[] p = base ? fixedBlh : positionAt(utcMs);
		int type = base ? FIXEDPOS : posType;
		boolean solved = type != NONE && (base || d != null);
		double sigma = base ? 0 : sigma0(type);
		ByteBuffer b = le(72);
		b.putInt(solved ? 0 : 1).putInt(solved ? type : NONE);
		b.putDouble(solved ? p[0] : 0).putDouble(solved ? p[1] : 0).putDouble(solved ? p[2] - undulation : 0);
		b.putFloat((float) undulation).putInt(61);   // WGS84
		double sh = d == null ? 0 : sigma * d[2] / Math.sqrt(2), sv = d == null ? 0 : sigma * d[3];
		b.putFloat((float) sh).putFloat((float) sh).putFloat((float) sv);
		boolean diff = solved && !base && type != SINGLE;
		b.put(fixed(diff ? stationId : "", 4)).putFloat(diff ? 1f : 0f).putFloat(0f);
		b.put((byte) sky.size()).put((byte) (solved ? used : 0));
		return b.array();
	}

	/** Range error (m) of a solution type, scaled by the DOPs into the sigmas. */
	private static double sigma0(int type) {
		switch (type) {
		case 48: case 49: case 50: case 51: case 56: return 0.008;          // fixed ambiguities
		case 32: case 33: case 34: case 55: case 68: case 69: return 0.15;  // float
		case 17: case 18: case 20: case 54: case 64: case 65: return 0.4;   // pseudorange differential
		default: return 1.5;                                                // single point
		}
	}

	private static byte[] satmsg(List<int[]> sky) {
		ByteBuffer b = le(4 + 12 * sky.size());
		b.putInt(sky.size());
		for (int[] s : sky) {
			b.put((byte) s[0]).put((byte) s[1]).put((byte) s[2]).put((byte) 0).putShort((short) s[3]).putShort((short) s[4])
					.put((byte) s[5]).put((byte) s[6]).put((byte) s[7]).put((byte) 0);
		}
		return b.array();
	}

	private byte[] psrdop(List<int[]> sky) {
		double[] d = dops(sky);
		List<Integer> prns = new ArrayList<Integer>();
		for (int[] s : sky) if (s[2] != 0) prns.add(s[1]);
		ByteBuffer b = le(28 + 4 * prns.size());
		if (d == null) d = new double[5];
		b.putFloat((float) d[0]).putFloat((float) d[1]).putFloat((float) d[2])
				.putFloat((float) Math.hypot(d[2], d[4])).putFloat((float) d[4]).putFloat((float) cutoff);
		b.putInt(prns.size());
		for (int prn : prns) b.putInt(prn);
		return b.array();
	}

	private byte[] version() {
		String[][] comps = { { "1", model, serial, hardware, firmware }, { "20", "", "", "", radioVersion },
				{ "21", "", "", "", gprsVersion } };
		ByteBuffer b = le(4 + 108 * comps.length);
		b.putInt(comps.length);
		for (String[] c : comps) {
			b.putInt(Integer.parseInt(c[0])).put(fixed(c[1], 16)).put(fixed(c[2], 16)).put(fixed(c[3], 16))
					.put(fixed(c[4], 16)).put(new byte[16 + 12 + 12]);
		}
		return b.array();
	}

	/** The base: in base mode the receiver's own fixed position, as a rover the base of its corrections. */
	private byte[] refstation() {
		ByteBuffer b = le(44);
		double[] at = base ? fixedBlh : roverBase;
		double[] x = at == null ? new double[3] : ecef(at[0], at[1], at[2]);
		b.putInt(0).putDouble(x[0]).putDouble(x[1]).putDouble(x[2]).putInt(0);
		b.putInt(base ? baseDataType() : roverBaseType).put(fixed(stationId, 5));
		return b.array();
	}

	/** The data type of what the base outputs (IReceiver.DATA_TYPE_ARR: 1 RTCM, 3 CMR, 4 RTCM V3). */
	private int baseDataType() {
		int type = 0;
		for (String k : logs.keySet()) {
			String n = k.substring(k.indexOf(' ') + 1);
			if (n.matches("rtcm1[0-2]\\d\\db")) type = 4;
			else if (n.startsWith("rtcm") && type == 0) type = 1;
			else if (n.startsWith("cmr") && type == 0) type = 3;
		}
		return type;
	}

	/** Functions; a limited one past its expiry reads expired (3). */
	private byte[] funcreglist(long utcMs) {
		java.util.Calendar cal = java.util.Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		cal.setTimeInMillis(utcMs);
		int today = cal.get(java.util.Calendar.YEAR) * 10000 + (cal.get(java.util.Calendar.MONTH) + 1) * 100
				+ cal.get(java.util.Calendar.DAY_OF_MONTH);
		ByteBuffer b = le(4 + 16 * functions.size());
		b.putInt(functions.size());
		for (Map.Entry<Integer, int[]> f : functions.entrySet()) {
			int status = f.getValue()[0], expiry = f.getValue()[1];
			if (status == 2 && expiry != 0 && expiry < today) status = 3;
			b.putInt(f.getKey()).putInt(status).putInt(expiry).putInt(0);
		}
		return b.array();
	}

	/** Header (GPS week and milliseconds of the epoch), body, CRC. */
	private byte[] frame(int id, long utcMs, byte[] body) {
		long gpsMs = utcMs - GPS_EPOCH_MS + LEAP_SECONDS * 1000L;
		ByteBuffer f = le(28 + body.length + 4);
		f.put((byte) 0xAA).put((byte) 0x44).put((byte) 0x12).put((byte) 28);
		f.putShort((short) id).put((byte) 0).put((byte) 0).putShort((short) body.length).putShort((short) sequence++);
		f.put((byte) 0).put((byte) 180).putShort((short) (gpsMs / 604800000L)).putInt((int) (gpsMs % 604800000L));
		f.putInt(base ? 1 : 0).putShort((short) 0).putShort((short) 0).put(body);
		f.putInt((int) crc32(f.array(), 28 + body.length));
		return f.array();
	}

	/** NovAtel CRC-32: reflected 0xEDB88320, init 0, no final XOR. */
	static long crc32(byte[] b, int n) {
		long c = 0;
		for (int i = 0; i < n; i++) {
			c ^= b[i] & 0xff;
			for (int k = 0; k < 8; k++) c = (c & 1) != 0 ? (c >>> 1) ^ 0xEDB88320L : c >>> 1;
		}
		return c;
	}

	private static ByteBuffer le(int n) {
		return ByteBuffer.allocate(n).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] fixed(String s, int n) {
		byte[] out = new byte[n];
		byte[] a = s.getBytes(StandardCharsets.US_ASCII);
		System.arraycopy(a, 0, out, 0, Math.min(n, a.length));
		return out;
	}

	// ------------------------------------------------------------------ geometry

	static double gpsSeconds(long utcMs) {
		return (utcMs - GPS_EPOCH_MS) / 1000.0 + LEAP_SECONDS;
	}

	public static double[] ecef(double latDeg, double lonDeg, double h) {
		double b = Math.toRadians(latDeg), l = Math.toRadians(lonDeg);
		double n = A / Math.sqrt(1 - E2 * Math.sin(b) * Math.sin(b));
		return new double[] { (n + h) * Math.cos(b) * Math.cos(l), (n + h) * Math.cos(b) * Math.sin(l),
				(n * (1 - E2) + h) * Math.sin(b) };
	}

	/** Latitude, longitude (degrees) and height of an ECEF position. */
	static double[] blh(double[] x) {
		double p = Math.hypot(x[0], x[1]), b = Math.atan2(x[2], p * (1 - E2)), h = 0;
		for (int i = 0; i < 10; i++) {
			double n = A / Math.sqrt(1 - E2 * Math.sin(b) * Math.sin(b));
			h = p / Math.cos(b) - n;
			b = Math.atan2(x[2], p * (1 - E2 * n / (n + h)));
		}
		return new double[] { Math.toDegrees(b), Math.toDegrees(Math.atan2(x[1], x[0])), h };
	}

	/** Azimuth and elevation (degrees) of a satellite at sat seen from rx (at latDeg, lonDeg). */
	static double[] azEl(double[] rx, double latDeg, double lonDeg, double[] sat) {
		double b = Math.toRadians(latDeg), l = Math.toRadians(lonDeg);
		double dx = sat[0] - rx[0], dy = sat[1] - rx[1], dz = sat[2] - rx[2];
		double e = -Math.sin(l) * dx + Math.cos(l) * dy;
		double n = -Math.sin(b) * Math.cos(l) * dx - Math.sin(b) * Math.sin(l) * dy + Math.cos(b) * dz;
		double u = Math.cos(b) * Math.cos(l) * dx + Math.cos(b) * Math.sin(l) * dy + Math.sin(b) * dz;
		double az = Math.toDegrees(Math.atan2(e, n));
		return new double[] { az < 0 ? az + 360 : az, Math.toDegrees(Math.atan2(u, Math.hypot(e, n))) };
	}

	/** A satellite on a circular orbit, or at a fixed ECEF position. */
	public static final class Sat {
		final int sys, prn;
		final double radius, inc, raan, u0;
		final double[] at;

		private Sat(int sys, int prn, double radius, double inc, double raan, double u0, double[] at) {
			this.sys = sys;
			this.prn = prn;
			this.radius = radius;
			this.inc = inc;
			this.raan = raan;
			this.u0 = u0;
			this.at = at;
		}

		/** Orbit radius (m), inclination, ascending node (ECEF longitude at GPS time 0) and its place on the orbit then (degrees). */
		public static Sat orbit(int sys, int prn, double radius, double incDeg, double raanDeg, double u0Deg) {
			return new Sat(sys, prn, radius, Math.toRadians(incDeg), Math.toRadians(raanDeg), Math.toRadians(u0Deg), null);
		}

		public static Sat at(int sys, int prn, double x, double y, double z) {
			return new Sat(sys, prn, 0, 0, 0, 0, new double[] { x, y, z });
		}

		double[] ecef(double t) {
			if (at != null) return at;
			double u = u0 + Math.sqrt(GM / (radius * radius * radius)) * t;
			double o = raan - OMEGA_E * t;
			double xp = radius * Math.cos(u), yp = radius * Math.sin(u);
			return new double[] { xp * Math.cos(o) - yp * Math.cos(inc) * Math.sin(o),
					xp * Math.sin(o) + yp * Math.cos(inc) * Math.cos(o), yp * Math.sin(inc) };
		}
	}

	/** GPS 6x4, GLONASS, Galileo and BDS MEO 3x8 on their nominal orbits, and BDS GEOs over 80, 110.5, 140 E. */
	public static List<Sat> constellation() {
		List<Sat> s = new ArrayList<Sat>();
		for (int p = 0; p < 6; p++) for (int k = 0; k < 4; k++) s.add(Sat.orbit(GPS, p * 4 + k + 1, 26559.7e3, 55, 60 * p, 90 * k + 15 * p));
		for (int p = 0; p < 3; p++) for (int k = 0; k < 8; k++) {
			s.add(Sat.orbit(GLONASS, p * 8 + k + 1, 25508e3, 64.8, 120 * p, 45 * k + 15 * p));
			s.add(Sat.orbit(GALILEO, p * 8 + k + 1, 29600e3, 56, 120 * p + 40, 45 * k + 5 * p));
			s.add(Sat.orbit(BDS, p * 8 + k + 19, 27906e3, 55, 120 * p + 80, 45 * k + 15 * p));
		}
		double[] geo = { 80, 110.5, 140 };
		for (int i = 0; i < geo.length; i++) {
			double l = Math.toRadians(geo[i]), r = 42164.2e3;
			s.add(Sat.at(BDS, i + 1, r * Math.cos(l), r * Math.sin(l), 0));
		}
		return s;
	}

	// ------------------------------------------------------------------ link

	static final class Log {
		final double period;       // seconds; 0 once
		long next;

		Log(double period) {
			this.period = period;
		}
	}

	/** Serves a link: command lines from the app, logs to the app every 100 ms, until either side ends. */
	public Closeable attach(InputStream fromApp, OutputStream toApp) {
		Link l = new Link(fromApp, toApp);
		synchronized (this) {
			if (link != null) link.open = false;
			link = l;
		}
		Thread r = new Thread(l::read, "gnss-receiver-in");
		r.setDaemon(true);
		r.start();
		Thread w = new Thread(l::write, "gnss-receiver-out");
		w.setDaemon(true);
		w.start();
		return l;
	}

	private final class Link implements Closeable {
		final InputStream in;
		final OutputStream out;
		volatile boolean open = true;

		Link(InputStream in, OutputStream out) {
			this.in = in;
			this.out = out;
		}

		void read() {
			ByteArrayOutputStream line = new ByteArrayOutputStream();
			try {
				int c;
				while (open && (c = in.read()) != -1) {
					if (c == 0x18 && "$$VD".equals(line.toString("US-ASCII"))) {
						vd();
						line.reset();
					} else if (c == '\n') {
						command(new String(line.toByteArray(), StandardCharsets.US_ASCII).replace("\r", ""));
						line.reset();
					} else {
						line.write(c);
					}
				}
			} catch (IOException e) {
				// the link is gone
			}
			open = false;
		}

		/** The rest of a "$$VD" frame, after its type byte. */
		private void vd() throws IOException {
			int len = in.read();
			byte[] f = new byte[len + 3];
			for (int n = 0; n < f.length; n++) {
				int c = in.read();
				if (c < 0) throw new EOFException();
				f[n] = (byte) c;
			}
			int x = 'V' ^ 'D' ^ 0x18 ^ len;
			for (int i = 0; i < len; i++) x ^= f[i];
			if ((byte) x == f[len]) differential(Arrays.copyOf(f, len));
		}

		void write() {
			try {
				while (open) {
					byte[] b = due(System.currentTimeMillis());
					if (b.length > 0) {
						out.write(b);
						out.flush();
					}
					Thread.sleep(100);
				}
			} catch (IOException | InterruptedException e) {
				open = false;
			}
		}

		@Override
		public void close() {
			open = false;
		}
	}

	// ------------------------------------------------------------------ simulated-data file

	/** What the receiver streams over seconds from startMs, in 100 ms steps, on the commands a connection sends. */
	public byte[] record(long startMs, int seconds, String... commandLines) {
		for (String c : commandLines) command(c);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (long t = startMs; t < startMs + seconds * 1000L; t += 100) {
			byte[] b = due(t);
			out.write(b, 0, b.length);
		}
		return out.toByteArray();
	}

	/** Writes the simulated-data file: a rover walking north-east at 1.2 m/s with a fixed solution. */
	public static void main(String[] args) throws IOException {
		int seconds = args.length > 1 ? Integer.parseInt(args[1]) : 300;
		long start = System.currentTimeMillis() / 1000 * 1000;
		GnssReceiver rx = new GnssReceiver().fixType(FIXED)
				.correctionsFrom(new double[] { 30.51, 114.36, 35.0 }, 4, "0005")
				.function(1, 1, 0).function(2, 2, 20991231);
		rx.position(30.5, 114.35, 40);
		rx.posMs = start;
		rx.vNorth = 0.85;
		rx.vEast = 0.85;
		byte[] data = rx.record(start, seconds, "interfacemode COM3 compass compass on", "unlogall", "fix none",
				"log satmsg ontime 1", "log bestposb ontime 1", "log psrdopb ontime 5", "log versionb",
				"unlog refstationb", "log refstationb ontime 5", "log m925b ontime 3", "log funcreglistb ontime 60");
		java.io.File f = new java.io.File(args[0]);
		if (f.getParentFile() != null) f.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(f)) {
			out.write(data);
		}
	}
}
