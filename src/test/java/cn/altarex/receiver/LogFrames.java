package cn.altarex.receiver;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * Test side: the receiver's binary logs as the native decoder reads them (28-byte header, body,
 * NovAtel CRC-32), built from given values.
 */
public final class LogFrames {

	public static final int BESTPOS = 42, VERSION = 37, PSRDOP = 174, REFSTATION = 175, SATMSG = 911,
			M925 = 925;

	private LogFrames() {
	}

	/** Header (GPS week and ms of week), body and CRC. */
	public static byte[] frame(int id, int week, long msOfWeek, byte[] body) {
		ByteBuffer f = le(28 + body.length + 4);
		f.put((byte) 0xAA).put((byte) 0x44).put((byte) 0x12).put((byte) 28);
		f.putShort((short) id).put((byte) 0).put((byte) 0).putShort((short) body.length).putShort((short) 0);
		f.put((byte) 0).put((byte) 0).putShort((short) week).putInt((int) msOfWeek).putInt(0);
		f.putShort((short) 0).putShort((short) 0).put(body);
		f.putInt((int) crc(f.array(), 28 + body.length));
		return f.array();
	}

	/** NovAtel CRC-32: reflected 0xEDB88320, init 0, no final XOR. */
	static long crc(byte[] b, int n) {
		long c = 0;
		for (int i = 0; i < n; i++) {
			c ^= b[i] & 0xff;
			for (int k = 0; k < 8; k++) {
				c = (c & 1) != 0 ? (c >>> 1) ^ 0xEDB88320L : c >>> 1;
			}
		}
		return c;
	}

	/** BESTPOS body: solution computed, height above MSL with its undulation, sigmas in metres. */
	public static byte[] bestpos(int posType, double lat, double lon, double hgtMsl, float undulation,
			float sigLat, float sigLon, float sigHgt, String station, float diffAge, int tracked, int used) {
		ByteBuffer b = le(72);
		b.putInt(0).putInt(posType).putDouble(lat).putDouble(lon).putDouble(hgtMsl).putFloat(undulation).putInt(61);
		b.putFloat(sigLat).putFloat(sigLon).putFloat(sigHgt).put(fixed(station, 4)).putFloat(diffAge).putFloat(0);
		b.put((byte) tracked).put((byte) used);
		return b.array();
	}

	public static byte[] psrdop(float gdop, float pdop, float hdop, float htdop, float tdop, float cutoff) {
		ByteBuffer b = le(28);
		b.putFloat(gdop).putFloat(pdop).putFloat(hdop).putFloat(htdop).putFloat(tdop).putFloat(cutoff).putInt(0);
		return b.array();
	}

	/** One satellite: system (0 GPS, 1 GLONASS, 2 SBAS, 3 Galileo, 4 BDS), PRN, used, el, az, SNRs. */
	public static int[] sat(int sys, int prn, boolean used, int elev, int azim, int l1, int l2, int l5) {
		return new int[] {sys, prn, used ? 1 : 0, elev, azim, l1, l2, l5};
	}

	public static byte[] satmsg(int[]... sats) {
		ByteBuffer b = le(4 + 12 * sats.length);
		b.putInt(sats.length);
		for (int[] s : sats) {
			b.put((byte) s[0]).put((byte) s[1]).put((byte) s[2]).put((byte) 0).putShort((short) s[3])
					.putShort((short) s[4]).put((byte) s[5]).put((byte) s[6]).put((byte) s[7]).put((byte) 0);
		}
		return b.array();
	}

	/** VERSION records: {type, model, serial, hardware, software}. */
	public static byte[] version(String[]... comps) {
		ByteBuffer b = le(4 + 108 * comps.length);
		b.putInt(comps.length);
		for (String[] c : comps) {
			b.putInt(Integer.parseInt(c[0])).put(fixed(c[1], 16)).put(fixed(c[2], 16)).put(fixed(c[3], 16))
					.put(fixed(c[4], 16)).put(new byte[16 + 12 + 12]);
		}
		return b.array();
	}

	public static byte[] refstation(double x, double y, double z, int stationType, String id) {
		ByteBuffer b = le(44);
		b.putInt(0).putDouble(x).putDouble(y).putDouble(z).putInt(0).putInt(stationType).put(fixed(id, 5));
		return b.array();
	}

	public static byte[] m925(int bat1, int bat2, int gprs, int bt, int corsStatus) {
		return new byte[] {(byte) bat1, (byte) bat2, (byte) gprs, (byte) bt, (byte) corsStatus, 0, 0, 0};
	}

	public static byte[] concat(byte[]... parts) {
		int n = 0;
		for (byte[] p : parts) {
			n += p.length;
		}
		ByteBuffer b = ByteBuffer.allocate(n);
		for (byte[] p : parts) {
			b.put(p);
		}
		return b.array();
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
}
