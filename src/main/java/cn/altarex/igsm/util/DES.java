package cn.altarex.igsm.util;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) on UTF-8 text; the cipher text is upper-case hex. The key is the
 * seed's UTF-8 bytes.
 */
public class DES {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	public static String encrypt(String seed, String value) {
		try {
			byte[] result = cipher(Cipher.ENCRYPT_MODE, seed).doFinal(value.getBytes(UTF8));
			return toHex(result);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public static String decrypt(String seed, String value) throws Exception {
		byte[] result = cipher(Cipher.DECRYPT_MODE, seed).doFinal(toBytes(value));
		return new String(result, UTF8);
	}

	private static Cipher cipher(int mode, String seed) throws Exception {
		SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
		SecretKey key = factory.generateSecret(new DESKeySpec(seed.getBytes(UTF8)));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(mode, key);
		return cipher;
	}

	private static String toHex(byte[] buf) {
		StringBuilder sb = new StringBuilder(buf.length * 2);
		for (byte b : buf) {
			sb.append(String.format("%02X", b & 0xff));
		}
		return sb.toString();
	}

	private static byte[] toBytes(String hex) {
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			result[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return result;
	}
}
