package hosts;

/**
 * Part of the caster stand-ins (NtripCaster, TcpCaster): the correction data a reference station
 * sends, as RTCM 3 frames (0xD3, 10-bit length, payload, CRC-24Q) of message 1005, the station's
 * antenna reference point in ECEF, and the geodetic position a source table lists.
 */
public final class Rtcm3 {

	private Rtcm3() {
	}

	/** Message 1005 for a GPS+BDS station at ecef (metres), framed. */
	public static byte[] frame1005(int stationId, double[] ecef) {
		Bits b = new Bits(19);
		b.put(1005, 12);
		b.put(stationId, 12);
		b.put(0, 6);           // ITRF realisation year
		b.put(1, 1);           // GPS
		b.put(0, 1);           // GLONASS
		b.put(0, 1);           // Galileo
		b.put(0, 1);           // physical reference station
		b.put(Math.round(ecef[0] * 10000), 38);
		b.put(0, 1);           // single receiver oscillator
		b.put(0, 1);           // reserved
		b.put(Math.round(ecef[1] * 10000), 38);
		b.put(0, 2);           // quarter cycle indicator
		b.put(Math.round(ecef[2] * 10000), 38);
		return frame(b.bytes);
	}

	/** Wraps a payload in the transport layer. */
	public static byte[] frame(byte[] payload) {
		byte[] f = new byte[payload.length + 6];
		f[0] = (byte) 0xD3;
		f[1] = (byte) ((payload.length >> 8) & 0x03);
		f[2] = (byte) payload.length;
		System.arraycopy(payload, 0, f, 3, payload.length);
		int crc = crc24q(f, payload.length + 3);
		f[f.length - 3] = (byte) (crc >> 16);
		f[f.length - 2] = (byte) (crc >> 8);
		f[f.length - 1] = (byte) crc;
		return f;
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

	/** WGS84 latitude, longitude (degrees) and height of an ECEF position. */
	public static double[] toBlh(double[] ecef) {
		double a = 6378137.0, f = 1 / 298.257223563, e2 = f * (2 - f);
		double x = ecef[0], y = ecef[1], z = ecef[2];
		double p = Math.hypot(x, y), lat = Math.atan2(z, p * (1 - e2)), h = 0;
		for (int i = 0; i < 10; i++) {
			double sin = Math.sin(lat), n = a / Math.sqrt(1 - e2 * sin * sin);
			h = p / Math.cos(lat) - n;
			lat = Math.atan2(z, p * (1 - e2 * n / (n + h)));
		}
		return new double[] { Math.toDegrees(lat), Math.toDegrees(Math.atan2(y, x)), h };
	}

	private static final class Bits {
		final byte[] bytes;
		int pos;

		Bits(int n) {
			bytes = new byte[n];
		}

		void put(long v, int n) {
			for (int i = n - 1; i >= 0; i--, pos++) {
				if (((v >> i) & 1) != 0) bytes[pos >> 3] |= (byte) (0x80 >> (pos & 7));
			}
		}
	}
}
