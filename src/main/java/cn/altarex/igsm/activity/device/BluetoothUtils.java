package cn.altarex.igsm.activity.device;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.Charset;
import java.util.regex.Pattern;

/**
 * Receiver Bluetooth names: the name read from a QR code, its check, the serial number shown,
 * and pairing.
 */
public class BluetoothUtils {

	// PIN the receivers answer a pairing request with
	private static final String PIN = "1234";
	// a receiver's Bluetooth name: letters, digits, '-' and '_'
	private static final Pattern SUPPORT_DEVICE_NAME = Pattern.compile("[A-Za-z0-9_\\-]{1,32}");

	/**
	 * The Bluetooth name in a scanned QR text: its last "key:value" part, else the text itself.
	 */
	public static String getQRBluetoothName(String qrText) {
		if (qrText == null) {
			return null;
		}
		String name = qrText.trim();
		int i = name.lastIndexOf(':');
		if (i >= 0) {
			name = name.substring(i + 1).trim();
		}
		return name;
	}

	public static boolean matchesSupportDeviceName(String qrText) {
		String name = getQRBluetoothName(qrText);
		return name != null && SUPPORT_DEVICE_NAME.matcher(name).matches();
	}

	/**
	 * The serial number without its leading zeros ("000123" shows as "123").
	 */
	public static String replaceStart0(String sn) {
		if (sn == null) {
			return null;
		}
		return sn.replaceFirst("^0+(?=.)", "");
	}

	/**
	 * Answers a pairing request with the receiver's PIN.
	 */
	public static void setPin(BluetoothDevice device) {
		try {
			device.setPin(PIN.getBytes(Charset.forName("UTF-8")));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pair(BluetoothDevice device) {
		try {
			device.createBond();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
